/*
 * A short example that plays the host platform's part, to start the plug-in and see what it makes.
 * It sets the bank version and the payer account's configuration as the host's screens would
 * (system properties; -D on the command line overrides them), lists the configuration keys, then
 * cuts sample payments into batches for each payment type and writes each packed batch to a file.
 * Arguments: the output folder (default target/payfiles) and the bank version (default UOBMYS_DC).
 * It sits in the host's package so that it can call getPayFileName as the host does.
 */
package kd.ebg.aqap.proxy.oversea.bank;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import kd.ebg.aqap.banks.uobsg.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;

public class PayFileExample {

    private static final String PAYER_ACCOUNT = "8001234567";

    public static void main(String[] args) throws IOException {
        Path outputFolder = Paths.get(args.length > 0 ? args[0] : "target/payfiles");
        EBContext context = new EBContext();
        context.setBankVersionID(args.length > 1 ? args[1] : "UOBMYS_DC");
        EBContext.setContext(context);

        configure("UOBSG_DC_BICCODE." + PAYER_ACCOUNT, "UOVBMYKL");
        configure("UOBSG_DC_BANKCITY." + PAYER_ACCOUNT, "MY");
        configure("UOBSG_DC_PAY_COMPANY_ACNT." + PAYER_ACCOUNT, "Example Trading Sdn Bhd");
        configure("UOBSG_DC_PAY_COMPANY_STREET_ACNT." + PAYER_ACCOUNT, "1 Jalan Ampang");
        configure("uobsg_dc_debtor_identification." + PAYER_ACCOUNT, "EXAMPLE01");
        configure("related_acc_pool", "1234500001");

        System.out.println("Configuration items for " + context.getBankVersionID() + ":");
        for (PropertyConfigItem item : new BankBusinessConfig().getAllPropertyConfigItems()) {
            System.out.println("  " + item.getKey());
        }

        List<PaymentInfo> payments = Lists.newArrayList(
                payment("1", "1234500001", "Kuala Lumpur Supplies", "MY", "100.00"),
                payment("2", "9876500002", "Singapore Parts Pte Ltd", "Singapore", "50.25"),
                payment("3", "5550000003", "Penang Logistics", "Malaysia", "75.10"));
        Files.createDirectories(outputFolder);
        List<AbstractOverseaPayImpl> payImpls = Lists.newArrayList(
                new kd.ebg.aqap.banks.uobsg.dc.services.payment.mys.ibg.PayImpl(),
                new kd.ebg.aqap.banks.uobsg.dc.services.payment.mys.rentas.PayImpl(),
                new kd.ebg.aqap.banks.uobsg.dc.services.payment.mys.tt.PayImpl());
        for (AbstractOverseaPayImpl payImpl : payImpls) {
            IPay pay = (IPay) payImpl;
            System.out.println(pay.getBizCode() + ":");
            for (List<PaymentInfo> batch : Lists.partition(payments, pay.getBatchSize())) {
                BankPayRequest request = new BankPayRequest(batch);
                Path file = outputFolder.resolve(payImpl.getPayFileName(request));
                Files.write(file, pay.pack(request).getBytes(StandardCharsets.UTF_8));
                System.out.println("  " + file);
            }
        }
    }

    private static void configure(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    private static PaymentInfo payment(String seq, String payeeAccount, String payeeName, String payeeCountry, String amount) {
        PaymentInfo info = new PaymentInfo();
        info.setAccNo(PAYER_ACCOUNT);
        info.setBankBatchSeqId("BATCH0001");
        info.setBankDetailSeqId("DETAIL000" + seq);
        info.setActualAmount(new BigDecimal(amount));
        info.setPayCurrency("MYR");
        info.setPayerFeeType("03");
        info.setIncomeAccNo(payeeAccount);
        info.setIncomeAccName(payeeName);
        info.setIncomeAddress("Level 10, Menara Example, 50 Jalan Sultan Ismail, 50250 Kuala Lumpur");
        info.setIncomeCountry(payeeCountry);
        info.setIncomeProvince("Kuala Lumpur");
        info.setIncomeBankName("Example Bank Berhad");
        info.setIncomeSwiftCode("EXMPMYKL");
        info.setPayeeUse("SUPP");
        info.setExplanation("Invoice " + seq);
        return info;
    }
}
