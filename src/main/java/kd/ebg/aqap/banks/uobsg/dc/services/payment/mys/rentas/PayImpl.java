/*
 * Builds an ISO 20022 pain.001.001.03 credit-transfer XML document for RENTAS payments and returns
 * it as a string. CommonPacker builds the group header and payment-information blocks, the loop
 * adds one CdtTrfTxInf per payment, and a running total goes into the header's CtrlSum. Unlike the
 * IBG packer, it also writes the creditor bank's name and country, the creditor's town and
 * country, and an Id block whose flag and country of birth depend on whether the payee country
 * resolves to Malaysia. A single country lookup per payment feeds all of these fields, and result
 * queries go to QueryPayImpl.
 */
package kd.ebg.aqap.banks.uobsg.dc.services.payment.mys.rentas;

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
        // Only one payment is packed into each document.
        return 1;//单批次最大
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        Element root = JDomUtils.createRoot("Document");

        // Every element below is also set to this default namespace; a JDOM child in no namespace
        // would be written with xmlns="" and fall outside the pain schema.
        Namespace namespace = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace namespaceXSI = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.setNamespace(namespace);
        root.addNamespaceDeclaration(namespaceXSI);
        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(namespace);

        //获取"GrpHdr"节点
        Element GrpHdr = CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn, namespace);

        //获取"PmtInf"节点
        Element PmtInf = CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);

        // The total starts at scale 2; BigDecimal.add keeps the larger scale, so adding 12.5
        // yields 12.50.
        BigDecimal totalAmount = new BigDecimal("0.00");
        Helper helper = new Helper();

        for (PaymentInfo paymentInfo : paymentInfos) {
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(namespace);

            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(namespace);
            // Both InstrId and EndToEndId carry the bank detail sequence id, so they always hold
            // the same value.
            JDomUtils.addChild(PmtId, "InstrId", paymentInfo.getBankDetailSeqId()).setNamespace(namespace);
            JDomUtils.addChild(PmtId, "EndToEndId", paymentInfo.getBankDetailSeqId()).setNamespace(namespace);

            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(namespace);
            BigDecimal actualAmount = paymentInfo.getActualAmount();
            // toPlainString avoids exponent notation, so 1E+3 is written as 1000.
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", actualAmount.toPlainString()).setNamespace(namespace);
            totalAmount = totalAmount.add(actualAmount);

            InstdAmt.setAttribute("Ccy", paymentInfo.getPayCurrency());

            // Fee type 01 maps to DEBT, 02 to CRED and 03 to SHAR; any other value writes no
            // ChrgBr.
            if (paymentInfo.getPayerFeeType().equals("01"))
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "DEBT").setNamespace(namespace);
            else if (paymentInfo.getPayerFeeType().equals("02"))
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "CRED").setNamespace(namespace);
            else if (paymentInfo.getPayerFeeType().equals("03"))
                JDomUtils.addChild(CdtTrfTxInf, "ChrgBr", "SHAR").setNamespace(namespace);

            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "CdtrAgt").setNamespace(namespace);
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt, "FinInstnId").setNamespace(namespace);
            // BIC and MmbId are each written only when their source value is non-empty.
            if (!StringUtils.isEmpty(paymentInfo.getIncomeSwiftCode()))
                JDomUtils.addChild(CdtrAgt_FinInstnId, "BIC", paymentInfo.getIncomeSwiftCode()).setNamespace(namespace);
            if (!StringUtils.isEmpty(paymentInfo.getIncomeBankLocalClearingCode())) {
                Element ClrSysMmbId = JDomUtils.addChild(CdtrAgt_FinInstnId, "ClrSysMmbId").setNamespace(namespace);
                JDomUtils.addChild(ClrSysMmbId, "MmbId", paymentInfo.getIncomeBankLocalClearingCode()).setNamespace(namespace);
            }
            // Unlike BIC and MmbId, the creditor bank name is added unconditionally.
            JDomUtils.addChild(CdtrAgt_FinInstnId, "Nm", paymentInfo.getIncomeBankName()).setNamespace(namespace);
            Element PstlAdr = JDomUtils.addChild(CdtrAgt_FinInstnId, "PstlAdr").setNamespace(namespace);
            // The country is resolved once here, by code and then by name as a fallback. The
            // resulting info is reused for the agent address, the creditor address, the Id block
            // and CtryOfRes, and a null result is handled at each use.
            CountryISOCode info = ISOCountryUtils.getInstance().getCountryInfo(paymentInfo.getIncomeCountry());
            if (info == null)
                info = ISOCountryUtils.getInstance().getCountryInfoByName(paymentInfo.getIncomeCountry());
            // Writes the two-letter country code, or an empty string when the country could not be
            // resolved.
            JDomUtils.addChild(PstlAdr, "Ctry", info != null ? info.geteChart2() : "").setNamespace(namespace);

            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf, "Cdtr").setNamespace(namespace);
            JDomUtils.addChild(Cdtr, "Nm", paymentInfo.getIncomeAccName()).setNamespace(namespace);
            Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr, "PstlAdr").setNamespace(namespace);
            // The province becomes TwnNm and is followed by Ctry. Any address elements that
            // Helper.addressSplit adds with 4 are appended after these two children.
            JDomUtils.addChild(Cdtr_PstlAdr, "TwnNm", paymentInfo.getIncomeProvince()).setNamespace(namespace);
            JDomUtils.addChild(Cdtr_PstlAdr, "Ctry", info != null ? info.geteChart2() : "").setNamespace(namespace);
            helper.addressSplit(Cdtr_PstlAdr, paymentInfo.getIncomeAddress(), namespace, 4);

            // Payees whose two-letter code is exactly MY get Prtry N and a CtryOfBirth of MY.
            if (info != null && "MY".equals(info.geteChart2())) {
                Element Id = JDomUtils.addChild(Cdtr, "Id").setNamespace(namespace);
                Element OrgId = JDomUtils.addChild(Id, "OrgId").setNamespace(namespace);
                Element Othr = JDomUtils.addChild(OrgId, "Othr").setNamespace(namespace);
                Element SchmeNm = JDomUtils.addChild(Othr, "SchmeNm").setNamespace(namespace);
                JDomUtils.addChild(SchmeNm, "Prtry", "N").setNamespace(namespace);
                Element PrvtId = JDomUtils.addChild(Id, "PrvtId").setNamespace(namespace);
                Element DtAndPlcOfBirth = JDomUtils.addChild(PrvtId, "DtAndPlcOfBirth").setNamespace(namespace);
                JDomUtils.addChild(DtAndPlcOfBirth, "CtryOfBirth", info.geteChart2()).setNamespace(namespace);
            } else {
                // Every other payee gets the same Id structure but with Prtry Y. CtryOfBirth holds
                // the resolved two-letter code, or an empty string when the country is unresolved.
                Element Id = JDomUtils.addChild(Cdtr, "Id").setNamespace(namespace);
                Element OrgId = JDomUtils.addChild(Id, "OrgId").setNamespace(namespace);
                Element Othr = JDomUtils.addChild(OrgId, "Othr").setNamespace(namespace);
                Element SchmeNm = JDomUtils.addChild(Othr, "SchmeNm").setNamespace(namespace);
                JDomUtils.addChild(SchmeNm, "Prtry", "Y").setNamespace(namespace);
                Element PrvtId = JDomUtils.addChild(Id, "PrvtId").setNamespace(namespace);
                Element DtAndPlcOfBirth = JDomUtils.addChild(PrvtId, "DtAndPlcOfBirth").setNamespace(namespace);
                JDomUtils.addChild(DtAndPlcOfBirth, "CtryOfBirth", info != null ? info.geteChart2() : "").setNamespace(namespace);
            }

            String isRes = "N";
            // Residency is tested on the three-letter code. A country with codes MY and MYS yields
            // Prtry N and CtryOfRes Y, while an unresolved country yields an empty Ctry, Prtry Y
            // and CtryOfRes N.
            if (info != null && "MYS".equalsIgnoreCase(info.geteChart3())) {
                isRes = "Y";
            }
            JDomUtils.addChild(Cdtr, "CtryOfRes", isRes).setNamespace(namespace);

            Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf, "CdtrAcct").setNamespace(namespace);
            Element CdtrAcct_id = JDomUtils.addChild(CdtrAcct, "Id").setNamespace(namespace);
            Element CdtrAcct_id_Othr = JDomUtils.addChild(CdtrAcct_id, "Othr").setNamespace(namespace);
            JDomUtils.addChild(CdtrAcct_id_Othr, "Id", paymentInfo.getIncomeAccNo()).setNamespace(namespace);

            Element InstrForCdtrAgt = JDomUtils.addChild(CdtTrfTxInf, "InstrForCdtrAgt").setNamespace(namespace);
            JDomUtils.addChild(InstrForCdtrAgt, "InstrInf", paymentInfo.getPayeeUse()).setNamespace(namespace);
            // Y when BankBusinessConfig.isRelatedAcc reports the payee account number as related,
            // otherwise N; payeeUse fills both InstrInf above and the Cd below.
            JDomUtils.addChild(CdtTrfTxInf, "InstrForDbtrAgt", BankBusinessConfig.isRelatedAcc(paymentInfo.getIncomeAccNo()) ? "Y" : "N").setNamespace(namespace);

            Element RgltryRptg = JDomUtils.addChild(CdtTrfTxInf, "RgltryRptg").setNamespace(namespace);
            Element Dtls = JDomUtils.addChild(RgltryRptg, "Dtls").setNamespace(namespace);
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
                // one Ustrd element prefixed with "3:". An empty explanation adds no RmtInf.
                List<String> strList = Helper.getStrList(explanation, 103);
                for (String line:strList) {
                    JDomUtils.addChild(RmtInf, "Ustrd",prefix+line).setNamespace(namespace);
                }
            }

            //Update CtrlSum with actual amount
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
        return "RENTAS";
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
