/*
 * Declares this bank channel's configuration items and the static readers that payment code uses
 * to fetch their values. getAllPropertyConfigItems joins the base additional items with the items
 * declared here. It adds the payment-interface choice only for the UOBSG_DC version and the
 * related-account pool only for UOBMYS_DC, based on the bank version ID in the current EBContext.
 * Items marked isAccNo are read per account through getCurrentValueWithObjectID; the rest are read
 * once through getCurrentValue. getBankCity rejects bad values with a service exception, while the
 * timeout and pool readers treat blank or unusable input as not configured.
 */
package kd.ebg.aqap.banks.uobsg.dc;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Always reports true for this configuration.
     */
    public boolean isForeignBank(){
        return true;
    }

    /**
     * Holds a comma-separated list of payee account numbers. It is read as one global value by
     * isRelatedAcc, not per account, and is offered only when the bank version is UOBMYS_DC.
     */
    public static final PropertyConfigItem RELATED_ACC_POOL = PropertyConfigItem.builder()
            .key("related_acc_pool")
            .inputType(ConfigInputType.TEXTAREA.name())
            .mlName(new MultiLangEnumBridge("关联账户池", "BankBusinessConfig_13", "ebg-aqap-banks-uobsg-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("关联账户池，当收款账户命中该账户池时，付款交易内Transactor relationship字段，传输\"Y\"-Related、如果收款账户不在该账户池内，则Transactor relationship字段，传输\"N\"- Not related。适用于收款账户与付款账户为关联方，或者是同一主体项下不同银行账户之间的转账。", "BankBusinessConfig_14", "ebg-aqap-banks-uobsg-dc"),
                    new MultiLangEnumBridge("各内容以英文逗号隔开。", "BankBusinessConfig_15", "ebg-aqap-banks-uobsg-dc"),
                    new MultiLangEnumBridge("格式参考：45896589,123456789", "BankBusinessConfig_16", "ebg-aqap-banks-uobsg-dc")))
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .minValueNum(0)
            .maxValueNum(1024)
            .build();

    /**
     * Like the other isAccNo items here, this value is stored per account and read back with the
     * account number, here through getBicCode.
     */
    public static final PropertyConfigItem UOBSG_DC_BICCODE =
            PropertyConfigItem.builder()
                    .key("UOBSG_DC_BICCODE")
                    .mlName(new MultiLangEnumBridge("SWIFT CODE", "BankBusinessConfig_0", "ebg-aqap-banks-uobsg-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("SWFIT Code（银行国际代码）：跨境支付/境内外币业务使用，通常由8或11位数字和字母组成。", "BankBusinessConfig_10", "ebg-aqap-banks-uobsg-dc"),
                            new MultiLangEnumBridge("此配置使用接口有：FAST、GIRO、TT、MEPS接口。", "BankBusinessConfig_12", "ebg-aqap-banks-uobsg-dc")))
                    .isAccNo(true)
                    .build();

    public static final PropertyConfigItem UOBSG_DC_BANKCITY = PropertyConfigItem.builder()
                    .key("UOBSG_DC_BANKCITY")
                    .mlName(new MultiLangEnumBridge("付款银行国家/地区", "BankBusinessConfig_1", "ebg-aqap-banks-uobsg-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款银行国家/地区，请填写国家/地区字母简写，比如 CN、US、SG", "BankBusinessConfig_11", "ebg-aqap-banks-uobsg-dc")))
                    .isAccNo(true)
                    .build();

    public static final PropertyConfigItem UOBSG_DC_PAY_COMPANY_ACNT =
            PropertyConfigItem.builder()
                    .key("UOBSG_DC_PAY_COMPANY_ACNT")
                    .mlName(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_2", "ebg-aqap-banks-uobsg-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司名称（英文）", "BankBusinessConfig_2", "ebg-aqap-banks-uobsg-dc")))
                    .isAccNo(true)
                    .build();

    public static final PropertyConfigItem UOBSG_DC_PAY_COMPANY_STREET_ACNT =
            PropertyConfigItem.builder()
                    .key("UOBSG_DC_PAY_COMPANY_STREET_ACNT")
                    .mlName(new MultiLangEnumBridge("付款公司街道名称（英文）", "BankBusinessConfig_3", "ebg-aqap-banks-uobsg-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款公司街道名称（英文）", "BankBusinessConfig_3", "ebg-aqap-banks-uobsg-dc")))
                    .isAccNo(true)
                    .build();

    /**
     * Kept private and read only through getPayStateTimeout, which turns the text into a whole
     * number of hours. A blank, non-numeric or non-positive value switches the timeout off.
     */
    private static final PropertyConfigItem UOBSG_DC_PAY_STATE_TIMEOUT =
            PropertyConfigItem.builder()
                    .key("UOBSG_DC_PAY_STATE_TIMEOUT")
                    .mlName(new MultiLangEnumBridge("付款状态超时时间", "BankBusinessConfig_4", "ebg-aqap-banks-uobsg-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("付款提交超过配置的时间未得到银行响应，将付款状态置为交易未确认。配置大于0的数字，单位：小时。不设置则不修改交易状态。", "BankBusinessConfig_5", "ebg-aqap-banks-uobsg-dc")))
                    .build();

    public static final PropertyConfigItem UOBSG_DC_DEBTOR_IDENTIFICATION =
            PropertyConfigItem.builder()
                    .key("uobsg_dc_debtor_identification")
                    .mlName(new MultiLangEnumBridge("Company ID", "BankBusinessConfig_6", "ebg-aqap-banks-uobsg-dc"))
                    .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("Company ID ，如果与银行对接的模式为InterOperability，该项可为空，否则，此项必填，由银行提供。", "BankBusinessConfig_7", "ebg-aqap-banks-uobsg-dc")))
                    .isAccNo(true)
                    .build();

    /**
     * Allowed values are "single" and "batch", with "single" as the default. The item is listed
     * only for the UOBSG_DC version, and callers read it only through singleOrBatch.
     */
    private static final PropertyConfigItem UOBSG_DC_PAY=
            PropertyConfigItem.builder()
                    .key("uobsg_dc_pay")
                    .mlName(new MultiLangEnumBridge("付款接口选择", "BankBusinessConfig_27", "ebg-aqap-banks-uobsg-dc"))
                    .mlDesc(Lists.newArrayList(
                            new MultiLangEnumBridge("付款接口选择:", "BankBusinessConfig_28", "ebg-aqap-banks-uobsg-dc"),
                            new MultiLangEnumBridge("1)单笔付款接口，付款文件只包括一笔付款信息。", "BankBusinessConfig_29", "ebg-aqap-banks-uobsg-dc"),
                            new MultiLangEnumBridge("2)批量付款接口，付款文件包括多笔付款信息，明细将汇聚成一笔且缺失对方信息。", "BankBusinessConfig_30", "ebg-aqap-banks-uobsg-dc")))
                    .mlSourceNames(Lists.newArrayList(
                            new MultiLangEnumBridge("单笔付款接口", "BankBusinessConfig_31", "ebg-aqap-banks-uobsg-dc"),
                            new MultiLangEnumBridge("批量付款接口", "BankBusinessConfig_32", "ebg-aqap-banks-uobsg-dc")))
                    .sourceValues(Lists.newArrayList("single","batch"))
                    .defaultValues(Lists.newArrayList("single"))
                    .mustInput(Boolean.TRUE)
                    .build();

    /**
     * Compares against "single" ignoring case. "batch", an empty value or a null value all yield
     * false, so false covers every case except single.
     */
    public static boolean singleOrBatch(){
        return "single".equalsIgnoreCase(UOBSG_DC_PAY.getCurrentValue());
    }


    /**
     * The specific items are appended after the base items, and the two version-dependent items
     * come last. Lists.newArrayList gives a mutable ArrayList, so the conditional add calls below
     * can extend it.
     */
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> propertyConfigItems = getBankAddtionalPropertyConfigItems(false,false, false);
        List<PropertyConfigItem> specificConfigItems =
                Lists.newArrayList(
                        UOBSG_DC_BICCODE,
                        UOBSG_DC_BANKCITY,
                        UOBSG_DC_PAY_COMPANY_ACNT,
                        UOBSG_DC_PAY_COMPANY_STREET_ACNT,
                        UOBSG_DC_PAY_STATE_TIMEOUT,
                        UOBSG_DC_DEBTOR_IDENTIFICATION);
        // The null check guards the getBankVersionID call. With no context, neither conditional
        // item is listed. Version IDs are compared ignoring case.
        if(EBContext.getContext() != null && "UOBSG_DC".equalsIgnoreCase(EBContext.getContext().getBankVersionID())){
            specificConfigItems.add(UOBSG_DC_PAY);
        }
        if(EBContext.getContext() != null && "UOBMYS_DC".equalsIgnoreCase(EBContext.getContext().getBankVersionID())){
            specificConfigItems.add(RELATED_ACC_POOL);
        }
        propertyConfigItems.addAll(specificConfigItems);
        return propertyConfigItems;
    }

    /**
     * These plain getters, like getLegalID, getPayCompany and getPayCompanyStreet, return the
     * stored value for the account without any check, unlike getBankCity.
     */
    public static String getBicCode(String accNo){
        return UOBSG_DC_BICCODE.getCurrentValueWithObjectID(accNo);
    }
    public static String getLegalID(String accNo){
        return UOBSG_DC_DEBTOR_IDENTIFICATION.getCurrentValueWithObjectID(accNo);
    }

    public static String getBankCity(String accNo) {
        String val = UOBSG_DC_BANKCITY.getCurrentValueWithObjectID(accNo);
        // An empty value stops the payment with a message that points the user to the account's
        // additional properties.
        if (StringUtils.isEmpty(val)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款银行国家/地区不能为空，请在银企云帐号管理-附加属性中维护。",
                    "CommonPacker_2",
                    "ebg-aqap-banks-uobsg-dc"));
        }
        // Only the length is checked: "SG" and "SGP" pass, "SING" throws. Letters and case are not
        // validated.
        if (val.length() > 3) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("国家字母简写过长，请正确维护。",
                    "CommonPacker_3",
                    "ebg-aqap-banks-uobsg-dc"));
        }
        return val;
    }

    public static String getPayCompany(String accNo){
        return UOBSG_DC_PAY_COMPANY_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static String getPayCompanyStreet(String accNo){
        return UOBSG_DC_PAY_COMPANY_STREET_ACNT.getCurrentValueWithObjectID(accNo);
    }

    public static int getPayStateTimeout(){
        String timeOut = UOBSG_DC_PAY_STATE_TIMEOUT.getCurrentValue();
        int timeout = 0;
        // A null or empty value skips parsing and leaves timeout at 0.
        if(null!=timeOut && timeOut.length() > 0){
            try {

                // Only a positive number is kept: "24" gives 24, while "0" or "-5" give 0.
                // Surrounding spaces, as in " 24", make parseInt throw, and the catch below maps
                // that to 0.
                if(Integer.parseInt(timeOut) > 0){
                    timeout = Integer.parseInt(timeOut);
                }
            } catch (NumberFormatException e) {
                // non-numeric value: treated as not configured
            }
        }
        return timeout;
    }

    /**
     * When no timeout is configured this returns false before it reads submitSuccessTime. Example:
     * submitted at 10:00 with a timeout of 24 gives a deadline of 10:00 the next day. The result
     * turns true only once the current time is strictly past that deadline.
     */
    public static boolean isPayStateTimeout(LocalDateTime submitSuccessTime){
        int payStateTimeout = getPayStateTimeout();
        if(payStateTimeout <= 0){
            return false;
        }
        LocalDateTime deadlineTime = submitSuccessTime.plus(payStateTimeout, ChronoUnit.HOURS);
        return deadlineTime.isBefore(LocalDateTime.now());
    }

    /**
     * An empty or null pool means no account is related. Entries are compared exactly as written,
     * case-sensitive and untrimmed, so in "123, 456" the second entry is " 456" and does not match
     * "456". A null payeeAccNo never matches, because split produces no null elements.
     */
    public static boolean isRelatedAcc(String payeeAccNo){
        String currentValue = RELATED_ACC_POOL.getCurrentValue();
        if(StringUtils.isNotEmpty(currentValue)){
            String[] split = currentValue.split(",");
            List<String> list = Arrays.stream(split).collect(Collectors.toList());
            return list.contains(payeeAccNo);
        }
        return false;
    }

}
