/*
 * Packs sample payments through each of the three channels, IBG/IAFT, RENTAS and TT, parses the
 * XML with SAXBuilder, and walks it by child names in the pain.001.001.03 namespace. The payer's
 * configuration goes into system properties named key + "." + payer account, and
 * clearConfiguration removes them after each test. The tests check the shared header and payer
 * block, each transaction's fields, the channel's file name, batch size, query class and code, the
 * errors for a bad bank country, and the omission of an empty company ID.
 */
package kd.ebg.aqap.proxy.oversea.bank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.ebg.aqap.banks.uobsg.dc.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class PayImplTest {

    /**
     * JDOM's getChild without a namespace finds only elements in no namespace, so every lookup
     * here passes PAIN.
     */
    private static final Namespace PAIN = Namespace.getNamespace("urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
    private static final String PAYER = "8001234567";
    /**
     * Order matters: configurePayer pairs these keys by index with its values array.
     */
    private static final String[] PAYER_KEYS = {"UOBSG_DC_BICCODE", "UOBSG_DC_BANKCITY", "UOBSG_DC_PAY_COMPANY_ACNT",
            "UOBSG_DC_PAY_COMPANY_STREET_ACNT", "uobsg_dc_debtor_identification"};

    static Stream<Arguments> payImpls() {
        return Stream.of(
                Arguments.of(new kd.ebg.aqap.banks.uobsg.dc.services.payment.mys.ibg.PayImpl(), "IBG/IAFT", 100),
                Arguments.of(new kd.ebg.aqap.banks.uobsg.dc.services.payment.mys.rentas.PayImpl(), "RENTAS", 1),
                Arguments.of(new kd.ebg.aqap.banks.uobsg.dc.services.payment.mys.tt.PayImpl(), "TT", 1));
    }

    @AfterEach
    void clearConfiguration() {
        for (String key : PAYER_KEYS) {
            System.clearProperty(key + "." + PAYER);
        }
        System.clearProperty("related_acc_pool");
    }

    private static void configurePayer(String bankCountry, String companyId) {
        // The values are, in order, BIC, bank country, company name, street and company ID. A null
        // value leaves that key unset, so the pack sees no value for it.
        String[] values = {"UOVBMYKL", bankCountry, "Payer Sdn Bhd", "1 Jalan Ampang", companyId};
        for (int i = 0; i < PAYER_KEYS.length; i++) {
            if (values[i] != null) {
                System.setProperty(PAYER_KEYS[i] + "." + PAYER, values[i]);
            }
        }
    }

    private static PaymentInfo payment(String payeeAccount, String country, String feeType, String amount) {
        PaymentInfo info = new PaymentInfo();
        info.setAccNo(PAYER);
        info.setBankBatchSeqId("BATCH1");
        info.setBankDetailSeqId("DETAIL" + payeeAccount);
        info.setActualAmount(new BigDecimal(amount));
        info.setPayCurrency("MYR");
        info.setPayerFeeType(feeType);
        info.setIncomeAccNo(payeeAccount);
        info.setIncomeCountry(country);
        // The address is 150 characters: four full 35-character runs of a, b, c and d, then 10 of
        // e. The test expects only the four full lines back, so the e piece is dropped.
        info.setIncomeAddress("a".repeat(35) + "b".repeat(35) + "c".repeat(35) + "d".repeat(35) + "e".repeat(10));
        // The explanation is 150 characters, 103 A then 47 B. RmtInf/Ustrd is expected in two
        // pieces split after the 103rd character, each with the prefix 3:.
        info.setExplanation("A".repeat(103) + "B".repeat(47));
        return info;
    }

    private static Element pack(IPay pay, PaymentInfo... payments) throws Exception {
        String xml = pay.pack(new BankPayRequest(List.of(payments)));
        // The parsed root is the Document element, and CstmrCdtTrfInitn is looked up under it.
        return new SAXBuilder().build(new StringReader(xml)).getRootElement().getChild("CstmrCdtTrfInitn", PAIN);
    }

    /** The text at a path of child names, or null where the path ends early. */
    private static String text(Element element, String path) {
        for (String name : path.split("/")) {
            // Once a name is missing, the element stays null for the rest of the path, so the
            // method returns null instead of throwing.
            element = element == null ? null : element.getChild(name, PAIN);
        }
        return element == null ? null : element.getText();
    }

    private static List<String> texts(List<Element> elements, String path) {
        return elements.stream().map(element -> text(element, path)).collect(Collectors.toList());
    }

    private static List<String> childTexts(Element parent, String name) {
        return parent.getChildren(name, PAIN).stream().map(Element::getText).collect(Collectors.toList());
    }

    @ParameterizedTest
    @MethodSource("payImpls")
    void packsTwoPaymentsIntoOnePain001Document(IPay pay, String bizCode) throws Exception {
        configurePayer("MY", "COMPANY01");
        System.setProperty("related_acc_pool", "1111");
        // The two payments differ in pool membership (only 1111 is in related_acc_pool), country
        // (the code MY against the name Singapore) and fee type (01 against 02). The amounts
        // 100.00 and 50.25 must give CtrlSum 150.25.
        Element initiation = pack(pay, payment("1111", "MY", "01", "100.00"), payment("2222", "Singapore", "02", "50.25"));

        // getDescendants on the Document includes the root, so every element must be in PAIN.
        for (Element element : initiation.getDocument().getDescendants(Filters.element())) {
            assertEquals(PAIN, element.getNamespace(), element.getName());
        }
        assertEquals("2", text(initiation, "GrpHdr/NbOfTxs"));
        assertEquals("150.25", text(initiation, "GrpHdr/CtrlSum"));
        assertEquals("Payer Sdn Bhd", text(initiation, "GrpHdr/InitgPty/Nm"));
        Element paymentInfo = initiation.getChild("PmtInf", PAIN);
        assertEquals("Payer Sdn Bhd", text(paymentInfo, "Dbtr/Nm"));
        assertEquals("1 Jalan Ampang", text(paymentInfo, "Dbtr/PstlAdr/StrtNm"));
        assertEquals("COMPANY01", text(paymentInfo, "Dbtr/Id/OrgId/Othr/Id"));
        assertEquals(PAYER, text(paymentInfo, "DbtrAcct/Id/Othr/Id"));
        assertEquals("UOVBMYKL", text(paymentInfo, "DbtrAgt/FinInstnId/BIC"));
        assertEquals("MY", text(paymentInfo, "DbtrAgt/FinInstnId/PstlAdr/Ctry"));

        List<Element> transactions = paymentInfo.getChildren("CdtTrfTxInf", PAIN);
        // The expected values follow payment order: Y then N, Y then N, DEBT then CRED.
        assertEquals(List.of("Y", "N"), texts(transactions, "Cdtr/CtryOfRes"));
        assertEquals(List.of("Y", "N"), texts(transactions, "InstrForDbtrAgt"));
        assertEquals(List.of("DEBT", "CRED"), texts(transactions, "ChrgBr"));
        // IBG/IAFT is not checked for the creditor's Id scheme or postal country. For the other
        // channels, the name Singapore must come out as the code SG.
        if (!"IBG/IAFT".equals(bizCode)) {
            assertEquals(List.of("N", "Y"), texts(transactions, "Cdtr/Id/OrgId/Othr/SchmeNm/Prtry"));
            assertEquals(List.of("MY", "SG"), texts(transactions, "Cdtr/PstlAdr/Ctry"));
        }
        assertEquals(List.of("3:" + "A".repeat(103), "3:" + "B".repeat(47)),
                childTexts(transactions.get(0).getChild("RmtInf", PAIN), "Ustrd"));
        // Only TT is checked for the whole explanation, unsplit, in Strd/AddtlRmtInf.
        if ("TT".equals(bizCode)) {
            assertEquals("A".repeat(103) + "B".repeat(47), text(transactions.get(0), "RmtInf/Strd/AddtlRmtInf"));
        }
        assertEquals(List.of("a".repeat(35), "b".repeat(35), "c".repeat(35), "d".repeat(35)),
                childTexts(transactions.get(1).getChild("Cdtr", PAIN).getChild("PstlAdr", PAIN), "AdrLine"));
    }

    @ParameterizedTest
    @MethodSource("payImpls")
    void eachPayImplTellsTheHostItsFileBatchQueryAndCode(IPay pay, String bizCode, int batchSize) {
        AbstractOverseaPayImpl payImpl = (AbstractOverseaPayImpl) pay;
        // Two calls in a row, even with a null request, must give different file names.
        assertNotEquals(payImpl.getPayFileName(null), payImpl.getPayFileName(null));
        assertEquals(batchSize, pay.getBatchSize());
        assertEquals(QueryPayImpl.class, pay.defaultQueryClass());
        assertEquals(bizCode, pay.getBizCode());
        // An empty PaymentInfo matches none of the three channels.
        assertFalse(pay.match(new PaymentInfo()));
    }

    @Test
    void packStopsWithGetBankCitysMessageForAMissingOrTooLongBankCountry() {
        IPay pay = new kd.ebg.aqap.banks.uobsg.dc.services.payment.mys.rentas.PayImpl();
        // With no bank country set, getBankCity stops the pack before any XML is returned.
        configurePayer(null, "COMPANY01");
        RuntimeException missing = assertThrows(RuntimeException.class, () -> pack(pay, payment("1111", "MY", "01", "1.00")));
        assertEquals("付款银行国家/地区不能为空，请在银企云帐号管理-附加属性中维护。", missing.getMessage());
        // MYSS has four letters and gives the too-long message, while the two-letter MY passes in
        // the other tests.
        configurePayer("MYSS", "COMPANY01");
        RuntimeException tooLong = assertThrows(RuntimeException.class, () -> pack(pay, payment("1111", "MY", "01", "1.00")));
        assertEquals("国家字母简写过长，请正确维护。", tooLong.getMessage());
    }

    @Test
    void payerBlockLeavesOutAnEmptyCompanyId() throws Exception {
        // With no company ID configured, Dbtr must have no Id child at all.
        configurePayer("MY", null);
        Element initiation = pack(new kd.ebg.aqap.banks.uobsg.dc.services.payment.mys.tt.PayImpl(), payment("1111", "MY", "01", "1.00"));
        assertNull(initiation.getChild("PmtInf", PAIN).getChild("Dbtr", PAIN).getChild("Id", PAIN));
    }
}
