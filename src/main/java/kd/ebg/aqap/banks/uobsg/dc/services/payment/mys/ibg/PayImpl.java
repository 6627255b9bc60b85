/*
 * Builds an ISO 20022 pain.001.001.03 credit-transfer XML document for a batch of IBG/IAFT
 * payments and returns it as a string. The framework calls pack with a request. CommonPacker
 * supplies the group header and payment-information blocks, and the loop appends one CdtTrfTxInf
 * per payment while keeping a running total that is written into the header's CtrlSum. Every
 * element is placed in the default pain namespace. A country lookup sets the residency flag, and
 * result queries go to QueryPayImpl.
 */
package kd.ebg.aqap.banks.uobsg.dc.services.payment.mys.ibg;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.banks.uobsg.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.uobsg.dc.services.payment.CommonPacker;
import kd.ebg.aqap.banks.uobsg.dc.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.banks.uobsg.dc.utils.Helper;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class PayImpl extends AbstractOverseaPayImpl implements IPay {

    @Override
    protected String getPayFileName(BankPayRequest bankPayRequest) {
        return Helper.getFileName();
    }

    @Override
    public int getBatchSize() {
        // Up to 100 payments are packed into one document, against 1 for the RENTAS variant.
        return 100;//单批次最大
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        Element root = JDomUtils.createRoot("Document");

        // The empty prefix makes this the default namespace, and every child below is set to it as
        // well. A JDOM element left in no namespace under a default-namespaced parent is written
        // with xmlns="" and so falls outside the pain schema.
        Namespace namespace = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace namespaceXSI = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

        root.setNamespace(namespace);
        root.addNamespaceDeclaration(namespaceXSI);

        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(namespace);

        // GrpHdr is kept so its CtrlSum child can be updated after each payment. This relies on
        // packPayXmlhead having created CtrlSum in namespace, because getChild returns null
        // otherwise.
        Element GrpHdr = CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn, namespace);

        Element PmtInf = CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);

        // The total starts at scale 2, and BigDecimal.add keeps the larger scale: adding 12.5
        // gives 12.50, and then adding 3.125 gives 15.625.
        BigDecimal totalAmount = new BigDecimal("0.00");
        Helper helper = new Helper();

        for (PaymentInfo paymentInfo : paymentInfos) {
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(namespace);

            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(namespace);
            // The bank detail sequence id fills both InstrId and EndToEndId, so the two
            // identifiers always carry the same value for a payment.
            JDomUtils.addChild(PmtId, "InstrId", paymentInfo.getBankDetailSeqId()).setNamespace(namespace);
            JDomUtils.addChild(PmtId, "EndToEndId", paymentInfo.getBankDetailSeqId()).setNamespace(namespace);

            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(namespace);
            BigDecimal actualAmount = paymentInfo.getActualAmount();
            // toPlainString keeps the amount free of exponent notation, so a BigDecimal of 1E+3 is
            // written as 1000.
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", actualAmount.toPlainString()).setNamespace(namespace);
            totalAmount = totalAmount.add(actualAmount);

            InstdAmt.setAttribute("Ccy", paymentInfo.getPayCurrency());

            // Fee type 01 maps to DEBT, 02 to CRED and 03 to SHAR; any other value adds no ChrgBr
            // element at all.
            if (paymentInfo.getPayerFeeType().equals("01"))
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(namespace);
            else if (paymentInfo.getPayerFeeType().equals("02"))
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(namespace);
            else if (paymentInfo.getPayerFeeType().equals("03"))
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(namespace);

            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(namespace);
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(namespace);
            // BIC and clearing-system member id are each optional, and when both are empty
            // FinInstnId is written with no children.
            if (!StringUtils.isEmpty(paymentInfo.getIncomeSwiftCode()))
                JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", paymentInfo.getIncomeSwiftCode()).setNamespace(namespace);
            if (!StringUtils.isEmpty(paymentInfo.getIncomeBankLocalClearingCode())) {
                Element ClrSysMmbId = JDomUtils.addChild(CdtrAgt_FinInstnId, "ClrSysMmbId").setNamespace(namespace);
                JDomUtils.addChild(ClrSysMmbId, "MmbId", paymentInfo.getIncomeBankLocalClearingCode()).setNamespace(namespace);
            }

            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(namespace);
            JDomUtils.addChild(Cdtr, "Nm", paymentInfo.getIncomeAccName()).setNamespace(namespace);
            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(namespace);
            // The free-text income address is passed to Helper.addressSplit with 4, which fills
            // the creditor's PstlAdr element.
            helper.addressSplit(Cdtr_PstlAdr, paymentInfo.getIncomeAddress(), namespace, 4);

            String isRes = "N";
            // The income country value is tried first with getCountryInfo, then with
            // getCountryInfoByName if nothing is found.
            CountryISOCode countryInfo = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());
            if (countryInfo == null)
                countryInfo = ISOCountryUtils.getInstance().getCountryInfoByName(paymentInfo.getIncomeCountry());
            // CtryOfRes is Y only when the resolved country's three-letter code equals MYS,
            // ignoring case; an unresolved country leaves it N.
            if (countryInfo != null && "MYS".equalsIgnoreCase(countryInfo.geteChart3())) {
                isRes = "Y";
            }

            JDomUtils.addChild(Cdtr, "CtryOfRes", isRes).setNamespace(namespace);

            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(namespace);

            Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(namespace);
            Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id, "Othr").setNamespace(namespace);
            JDomUtils.addChild(CdtrAcct_Id_Othr, "Id", paymentInfo.getIncomeAccNo()).setNamespace(namespace);

            Element InstrForCdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "InstrForCdtrAgt").setNamespace(namespace);
            JDomUtils.addChild(InstrForCdtrAgt, "InstrInf", paymentInfo.getPayeeUse()).setNamespace(namespace);
            // Y when BankBusinessConfig.isRelatedAcc reports the payee account number as related,
            // otherwise N.
            JDomUtils.addChild(CdtTrfTxInf, "InstrForDbtrAgt", BankBusinessConfig.isRelatedAcc(paymentInfo.getIncomeAccNo()) ? "Y" : "N").setNamespace(namespace);

            Element RgltryRptg = JDomUtils.addChild(CdtTrfTxInf, "RgltryRptg").setNamespace(namespace);
            Element Dtls = JDomUtils.addChild(RgltryRptg, "Dtls").setNamespace(namespace);
            // payeeUse fills both InstrInf above and this regulatory reporting code.
            JDomUtils.addChild(Dtls, "Cd", paymentInfo.getPayeeUse()).setNamespace(namespace);

            if (StringUtils.isNotEmpty(paymentInfo.getEmails())) {
                String[] emails = paymentInfo.getEmails().split(",");
                Element RltdRmtInf = JDomUtils.addChild(CdtTrfTxInf, "RltdRmtInf").setNamespace(namespace);
                JDomUtils.addChild(RltdRmtInf, "RmtLctnMtd", "EMAL").setNamespace(namespace);
                JDomUtils.addChild(RltdRmtInf, "RmtLctnElctrncAdr", emails[0]).setNamespace(namespace);
            }

            String explanation = paymentInfo.getExplanation();
            String prefix = "3:";
            if (!StringUtils.isEmpty(explanation)) {
                Element RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(namespace);
                // Each string that Helper.getStrList returns for the explanation and 103 becomes
                // its own Ustrd element prefixed with "3:". An empty explanation writes no RmtInf.
                List<String> strList = Helper.getStrList(explanation, 103);
                for (String line:strList) {
                    JDomUtils.addChild(RmtInf, "Ustrd", prefix+line).setNamespace(namespace);
                }
            }

            // setText replaces the value on each pass, so after the last payment CtrlSum holds the
            // sum of all amounts; for example, 100.00 and 50.25 leave 150.25.
            Element CtrlSum = GrpHdr.getChild("CtrlSum", namespace);
            CtrlSum.setText(totalAmount.toString());
        }
        // The document is serialized with the charset of the current request context.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "IBG/IAFT";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment.
        return false;

    }
}
