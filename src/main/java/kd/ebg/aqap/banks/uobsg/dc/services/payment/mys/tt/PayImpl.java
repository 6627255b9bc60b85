/*
 * Builds an ISO 20022 pain.001.001.03 customer credit transfer XML for TT payments and returns it
 * as a string in the request's charset. pack creates the Document root, has CommonPacker build the
 * group header and the payment-information block, then appends one CdtTrfTxInf per PaymentInfo
 * under that block. The group header element is kept so each transaction can write the running
 * total into its CtrlSum child. Batch size, file name and the status-query class (QueryPayImpl)
 * are supplied to the AbstractOverseaPayImpl framework through the overrides.
 */
package kd.ebg.aqap.banks.uobsg.dc.services.payment.mys.tt;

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
        // The file name comes from Helper.getFileName; the request itself is not used to build it.
        return Helper.getFileName();
    }

    @Override
    public int getBatchSize() {
        // Returning 1 asks for one payment per request, though pack still loops over whatever list
        // it is given.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payment status is later queried through QueryPayImpl rather than a query class chosen
        // here.
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        // The root is in the default pain.001 namespace and also declares the xsi prefix. Every
        // element below calls setNamespace(ns1) because a JDOM element does not inherit its
        // parent's namespace; one left out would be written in no namespace with xmlns="".
        Element root = JDomUtils.createRoot("Document");
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Namespace ns2 = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.setNamespace(ns1);
        root.addNamespaceDeclaration(ns2);
        Element CstmrCdtTrfInitn = JDomUtils.addChild(root, "CstmrCdtTrfInitn").setNamespace(ns1);
        // The group header is kept in a variable because CtrlSum inside it is filled in at the end
        // of each loop pass.
        Element GrpHdr = CommonPacker.packPayXmlhead(paymentInfos, CstmrCdtTrfInitn, ns1);
        Element PmtInf = CommonPacker.packPayXmlPmtInfo(paymentInfos, CstmrCdtTrfInitn);

        // The running total starts at scale 2, and BigDecimal.add keeps the larger scale, so 0.00
        // plus 12.5 gives 12.50.
        BigDecimal totalAmount = new BigDecimal("0.00");
        Helper helper = new Helper();
        for (PaymentInfo info : paymentInfos) {
            Element CdtTrfTxInf = JDomUtils.addChild(PmtInf, "CdtTrfTxInf").setNamespace(ns1);
            Element PmtId = JDomUtils.addChild(CdtTrfTxInf, "PmtId").setNamespace(ns1);
            JDomUtils.addChild(PmtId, "InstrId", info.getBankDetailSeqId()).setNamespace(ns1);
            JDomUtils.addChild(PmtId, "EndToEndId", info.getBankDetailSeqId()).setNamespace(ns1);
            Element Amt = JDomUtils.addChild(CdtTrfTxInf, "Amt").setNamespace(ns1);
            BigDecimal actualAmount = info.getActualAmount();
            // toPlainString keeps the amount free of exponent notation, so 1E+3 is written as
            // 1000.
            Element InstdAmt = JDomUtils.addChild(Amt, "InstdAmt", actualAmount.toPlainString()).setNamespace(ns1);
            totalAmount = totalAmount.add(actualAmount);
            InstdAmt.setAttribute("Ccy", info.getPayCurrency());
            // Fee type maps 01 to DEBT, 02 to CRED and 03 to SHAR; any other value writes no
            // ChrgBr, and a null fee type throws NullPointerException.
            if(info.getPayerFeeType().equals("01")) {
                JDomUtils.addChild(CdtTrfTxInf,"ChrgBr","DEBT").setNamespace(ns1);
            } else if (info.getPayerFeeType().equals("02")) {
                JDomUtils.addChild(CdtTrfTxInf,"ChrgBr","CRED").setNamespace(ns1);
            } else if (info.getPayerFeeType().equals("03")) {
                JDomUtils.addChild(CdtTrfTxInf,"ChrgBr","SHAR").setNamespace(ns1);
            }
            Element CdtrAgt = JDomUtils.addChild(CdtTrfTxInf,"CdtrAgt").setNamespace(ns1);
            Element CdtrAgt_FinInstnId = JDomUtils.addChild(CdtrAgt,"FinInstnId").setNamespace(ns1);
                // BIC and the clearing-system member id are each written only when the matching
                // code is non-empty, so a creditor agent may carry either, both or neither.
                if (!StringUtils.isEmpty(info.getIncomeSwiftCode())) {
                    JDomUtils.addChild(CdtrAgt_FinInstnId,"BIC",info.getIncomeSwiftCode()).setNamespace(ns1);
                }
            if (!StringUtils.isEmpty(info.getIncomeBankLocalClearingCode())) {
               Element ClrSysMmbId =  JDomUtils.addChild(CdtrAgt_FinInstnId,"ClrSysMmbId").setNamespace(ns1);
                JDomUtils.addChild(ClrSysMmbId,"MmbId",info.getIncomeBankLocalClearingCode()).setNamespace(ns1);
            }
                JDomUtils.addChild(CdtrAgt_FinInstnId,"Nm",info.getIncomeBankName()).setNamespace(ns1);
                Element pstlAdr= JDomUtils.addChild(CdtrAgt_FinInstnId,"PstlAdr").setNamespace(ns1);
                // Look up by ISO code first, then fall back to the country name
                CountryISOCode countryInfo = ISOCountryUtils.getInstance().getCountryInfo(info.getIncomeCountry());
                // A lookup that fails both ways leaves countryInfo null, and every later use falls
                // back to an empty string or the non-Malaysian branch.
                if (countryInfo == null) {
                    countryInfo = ISOCountryUtils.getInstance().getCountryInfoByName(info.getIncomeCountry());
                }
                JDomUtils.addChild(pstlAdr,"Ctry",countryInfo != null ? countryInfo.geteChart2():"").setNamespace(ns1);
                // Only CNY payments get the Othr/SchmeNm/Cd block, filled with the business type
                // code.
                if ("CNY".equalsIgnoreCase(info.getPayCurrency())) {
                    Element othr = JDomUtils.addChild(CdtrAgt_FinInstnId,"Othr").setNamespace(ns1);
                    Element schmeNm =  JDomUtils.addChild(othr,"SchmeNm").setNamespace(ns1);
                    JDomUtils.addChild(schmeNm,"Cd",info.getBusinessTypeCode()).setNamespace(ns1);
                }

            Element Cdtr = JDomUtils.addChild(CdtTrfTxInf,"Cdtr").setNamespace(ns1);
                JDomUtils.addChild(Cdtr,"Nm",info.getIncomeAccName()).setNamespace(ns1);
                Element Cdtr_PstlAdr = JDomUtils.addChild(Cdtr,"PstlAdr").setNamespace(ns1);
                JDomUtils.addChild(Cdtr_PstlAdr,"TwnNm",info.getIncomeProvince()).setNamespace(ns1);
                JDomUtils.addChild(Cdtr_PstlAdr,"Ctry",countryInfo != null ? countryInfo.geteChart2():"").setNamespace(ns1);
                // The payee address is handed to Helper.addressSplit with 4, which adds its output
                // into the creditor's postal address after TwnNm and Ctry.
                helper.addressSplit(Cdtr_PstlAdr,info.getIncomeAddress(),ns1,4);

                // A creditor whose two-letter country code is MY gets Prtry "N"; every other
                // creditor, including one with no resolved country, gets "Y". Both branches build
                // the same Id/OrgId/PrvtId shape.
                if (countryInfo != null && "MY".equals(countryInfo.geteChart2())) {
                    Element Id = JDomUtils.addChild(Cdtr,"Id").setNamespace(ns1);
                    Element OrgId = JDomUtils.addChild(Id,"OrgId").setNamespace(ns1);
                    Element Othr = JDomUtils.addChild(OrgId,"Othr").setNamespace(ns1);
                   Element SchmeNm = JDomUtils.addChild(Othr,"SchmeNm").setNamespace(ns1);
                    JDomUtils.addChild(SchmeNm,"Prtry","N").setNamespace(ns1);
                    Element prvtId = JDomUtils.addChild(Id,"PrvtId").setNamespace(ns1);
                    Element dtAndPlcOfBirth = JDomUtils.addChild(prvtId,"DtAndPlcOfBirth").setNamespace(ns1);
                    JDomUtils.addChild(dtAndPlcOfBirth,"CtryOfBirth",countryInfo.geteChart2()).setNamespace(ns1);
                } else {
                    Element Id = JDomUtils.addChild(Cdtr,"Id").setNamespace(ns1);
                    Element OrgId = JDomUtils.addChild(Id,"OrgId").setNamespace(ns1);
                    Element Othr = JDomUtils.addChild(OrgId,"Othr").setNamespace(ns1);
                    Element SchmeNm = JDomUtils.addChild(Othr,"SchmeNm").setNamespace(ns1);
                    JDomUtils.addChild(SchmeNm,"Prtry","Y").setNamespace(ns1);
                    Element prvtId = JDomUtils.addChild(Id,"PrvtId").setNamespace(ns1);
                    Element dtAndPlcOfBirth = JDomUtils.addChild(prvtId,"DtAndPlcOfBirth").setNamespace(ns1);
                    JDomUtils.addChild(dtAndPlcOfBirth,"CtryOfBirth",countryInfo != null ? countryInfo.geteChart2():"").setNamespace(ns1);
                }
                // Residency is "Y" only when the three-letter code is MYS, compared
                // case-insensitively; a null country gives "N".
                String resident = "N";
                if (countryInfo != null && "MYS".equalsIgnoreCase(countryInfo.geteChart3())) {
                    resident = "Y";
                }
                JDomUtils.addChild(Cdtr,"CtryOfRes",resident).setNamespace(ns1);
                Element CdtrAcct = JDomUtils.addChild(CdtTrfTxInf,"CdtrAcct").setNamespace(ns1);
                Element CdtrAcct_Id = JDomUtils.addChild(CdtrAcct,"Id").setNamespace(ns1);
                Element CdtrAcct_Id_Othr = JDomUtils.addChild(CdtrAcct_Id,"Othr").setNamespace(ns1);
                JDomUtils.addChild(CdtrAcct_Id_Othr,"Id",info.getIncomeAccNo()).setNamespace(ns1);
                Element instrForCdtrAgt = JDomUtils.addChild(CdtTrfTxInf,"InstrForCdtrAgt").setNamespace(ns1);
                JDomUtils.addChild(instrForCdtrAgt,"InstrInf",info.getPayeeUse()).setNamespace(ns1);
            // InstrForDbtrAgt is "Y" when BankBusinessConfig.isRelatedAcc reports the payee
            // account as related, otherwise "N".
            JDomUtils.addChild(CdtTrfTxInf, "InstrForDbtrAgt", BankBusinessConfig.isRelatedAcc(info.getIncomeAccNo()) ? "Y":"N").setNamespace(ns1);
                // The regulatory Tp takes the transaction remarks, and Cd reuses the payee-use
                // value already written in InstrInf.
                Element RgltryRptg = JDomUtils.addChild(CdtTrfTxInf, "RgltryRptg").setNamespace(ns1);
                Element Dtls = JDomUtils.addChild(RgltryRptg, "Dtls").setNamespace(ns1);
                JDomUtils.addChild(Dtls, "Tp", info.getTransactionRemarks()).setNamespace(ns1);
                JDomUtils.addChild(Dtls, "Cd", info.getPayeeUse()).setNamespace(ns1);
                if (StringUtils.isNotEmpty(info.getEmails())) {
                    String[] split = info.getEmails().split(",");
                    Element rltdRmtInf = JDomUtils.addChild(CdtTrfTxInf, "RltdRmtInf").setNamespace(ns1);
                    JDomUtils.addChild(rltdRmtInf,"RmtLctnMtd","EMAL").setNamespace(ns1);
                    JDomUtils.addChild(rltdRmtInf,"RmtLctnElctrncAdr",split[0]).setNamespace(ns1);
                }
                String exp = info.getExplanation();
                String tag3 = "3:";
            // A non-empty explanation is cut by Helper.getStrList with 103, and each piece is
            // written as its own Ustrd prefixed with "3:". The full, uncut text is also written to
            // RmtInf/Strd/AddtlRmtInf. An empty explanation writes neither element.
            if (!StringUtils.isEmpty(exp)) {
                Element RmtInf = JDomUtils.addChild(CdtTrfTxInf, "RmtInf").setNamespace(ns1);
                List<String> list = Helper.getStrList(exp,103);
                for (String string : list) {
                    JDomUtils.addChild(RmtInf,"Ustrd",tag3 + string).setNamespace(ns1);
                }
                Element strd = JDomUtils.addChild(RmtInf,"Strd").setNamespace(ns1);
                JDomUtils.addChild(strd,"AddtlRmtInf",exp).setNamespace(ns1);
            }
            // getChild depends on CommonPacker having created CtrlSum in ns1 inside the group
            // header. setText replaces it with the total accumulated so far on every pass.
            Element CtrlSum = GrpHdr.getChild("CtrlSum",ns1);
                CtrlSum.setText(totalAmount.toString());

        }
        // Serialization uses the charset from the current request context.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // "TT" is the business code this implementation is registered under.
        return "TT";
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
