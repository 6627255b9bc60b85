/*
 * Stand-in for the host platform's payment record: the fields that this plug-in reads.
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PaymentInfo {

    private String accNo;
    private String bankBatchSeqId;
    private String bankDetailSeqId;
    private BigDecimal actualAmount;
    private String payCurrency;
    private String payerFeeType;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeAddress;
    private String incomeCountry;
    private String incomeProvince;
    private String incomeBankName;
    private String incomeSwiftCode;
    private String incomeBankLocalClearingCode;
    private String payeeUse;
    private String emails;
    private String explanation;
    private String businessTypeCode;
    private String transactionRemarks;
}
