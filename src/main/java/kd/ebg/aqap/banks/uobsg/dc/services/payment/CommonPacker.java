/*
 * Builds the parts of a pain.001.001.03 document that every payment type shares: the group header
 * and the payment-information block with the payer's details. The payer is the account of the
 * first payment, and its details come from that account's configuration in BankBusinessConfig.
 */
package kd.ebg.aqap.banks.uobsg.dc.services.payment;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.aqap.banks.uobsg.dc.BankBusinessConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class CommonPacker {

    /**
     * Appends GrpHdr to parent and returns it. CtrlSum is created in ns and left empty: the caller
     * writes the total of the payments into it.
     */
    public static Element packPayXmlhead(List<PaymentInfo> paymentInfos, Element parent, Namespace ns) {
        PaymentInfo first = paymentInfos.get(0);
        Element GrpHdr = JDomUtils.addChild(parent, "GrpHdr").setNamespace(ns);
        JDomUtils.addChild(GrpHdr, "MsgId", first.getBankBatchSeqId()).setNamespace(ns);
        JDomUtils.addChild(GrpHdr, "CreDtTm", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))).setNamespace(ns);
        JDomUtils.addChild(GrpHdr, "NbOfTxs", String.valueOf(paymentInfos.size())).setNamespace(ns);
        JDomUtils.addChild(GrpHdr, "CtrlSum").setNamespace(ns);
        Element InitgPty = JDomUtils.addChild(GrpHdr, "InitgPty").setNamespace(ns);
        JDomUtils.addChild(InitgPty, "Nm", BankBusinessConfig.getPayCompany(first.getAccNo())).setNamespace(ns);
        return GrpHdr;
    }

    /**
     * Appends PmtInf, in the parent's namespace, with the payer's details and returns it; the
     * caller appends one CdtTrfTxInf per payment. An empty or too long bank country stops the pack
     * with getBankCity's message.
     */
    public static Element packPayXmlPmtInfo(List<PaymentInfo> paymentInfos, Element parent) {
        Namespace ns = parent.getNamespace();
        PaymentInfo first = paymentInfos.get(0);
        String accNo = first.getAccNo();
        String bankCountry = BankBusinessConfig.getBankCity(accNo);

        Element PmtInf = JDomUtils.addChild(parent, "PmtInf").setNamespace(ns);
        JDomUtils.addChild(PmtInf, "PmtInfId", first.getBankBatchSeqId()).setNamespace(ns);
        JDomUtils.addChild(PmtInf, "PmtMtd", "TRF").setNamespace(ns);
        JDomUtils.addChild(PmtInf, "ReqdExctnDt", LocalDate.now().toString()).setNamespace(ns);

        Element Dbtr = JDomUtils.addChild(PmtInf, "Dbtr").setNamespace(ns);
        JDomUtils.addChild(Dbtr, "Nm", BankBusinessConfig.getPayCompany(accNo)).setNamespace(ns);
        Element Dbtr_PstlAdr = JDomUtils.addChild(Dbtr, "PstlAdr").setNamespace(ns);
        JDomUtils.addChild(Dbtr_PstlAdr, "StrtNm", BankBusinessConfig.getPayCompanyStreet(accNo)).setNamespace(ns);
        // The Company ID is written only when the account has one.
        String legalID = BankBusinessConfig.getLegalID(accNo);
        if (StringUtils.isNotEmpty(legalID)) {
            Element Id = JDomUtils.addChild(Dbtr, "Id").setNamespace(ns);
            Element OrgId = JDomUtils.addChild(Id, "OrgId").setNamespace(ns);
            Element Othr = JDomUtils.addChild(OrgId, "Othr").setNamespace(ns);
            JDomUtils.addChild(Othr, "Id", legalID).setNamespace(ns);
        }

        Element DbtrAcct = JDomUtils.addChild(PmtInf, "DbtrAcct").setNamespace(ns);
        Element DbtrAcct_Id = JDomUtils.addChild(DbtrAcct, "Id").setNamespace(ns);
        Element DbtrAcct_Id_Othr = JDomUtils.addChild(DbtrAcct_Id, "Othr").setNamespace(ns);
        JDomUtils.addChild(DbtrAcct_Id_Othr, "Id", accNo).setNamespace(ns);
        JDomUtils.addChild(DbtrAcct, "Ccy", first.getPayCurrency()).setNamespace(ns);

        Element DbtrAgt = JDomUtils.addChild(PmtInf, "DbtrAgt").setNamespace(ns);
        Element FinInstnId = JDomUtils.addChild(DbtrAgt, "FinInstnId").setNamespace(ns);
        JDomUtils.addChild(FinInstnId, "BIC", BankBusinessConfig.getBicCode(accNo)).setNamespace(ns);
        Element DbtrAgt_PstlAdr = JDomUtils.addChild(FinInstnId, "PstlAdr").setNamespace(ns);
        JDomUtils.addChild(DbtrAgt_PstlAdr, "Ctry", bankCountry).setNamespace(ns);
        return PmtInf;
    }
}
