/*
 * Checks what BankBusinessConfig reads from the bank version in EBContext and from system
 * properties: which configuration items are listed for a version, how the pay-state timeout is
 * parsed and compared, how the related-account pool is matched, and which payment interface is
 * chosen by default. Each test sets the context or properties it needs.
 */
package kd.ebg.aqap.banks.uobsg.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.context.EBContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BankBusinessConfigTest {

    @AfterEach
    void clearConfiguration() {
        // EBContext and system properties are static for the whole JVM, so each test resets the
        // context and every property the tests set; without this, a value from one test would
        // reach the next.
        EBContext.setContext(null);
        System.clearProperty("UOBSG_DC_PAY_STATE_TIMEOUT");
        System.clearProperty("related_acc_pool");
        System.clearProperty("uobsg_dc_pay");
    }

    private static List<String> keysFor(String bankVersion) {
        EBContext context = new EBContext();
        context.setBankVersionID(bankVersion);
        // A null version installs no context at all, so the config sees EBContext.getContext()
        // return null.
        EBContext.setContext(bankVersion == null ? null : context);
        return new BankBusinessConfig().getAllPropertyConfigItems().stream()
                .map(PropertyConfigItem::getKey).collect(Collectors.toList());
    }

    @Test
    void versionDependentItemsAreListedOnlyForTheirVersion() {
        List<String> none = keysFor(null);
        // With no context, only these six items appear, and in this order.
        assertEquals(List.of("UOBSG_DC_BICCODE", "UOBSG_DC_BANKCITY", "UOBSG_DC_PAY_COMPANY_ACNT",
                "UOBSG_DC_PAY_COMPANY_STREET_ACNT", "UOBSG_DC_PAY_STATE_TIMEOUT", "uobsg_dc_debtor_identification"), none);
        List<String> singapore = keysFor("uobsg_dc");
        assertTrue(singapore.contains("uobsg_dc_pay"));
        assertFalse(singapore.contains("related_acc_pool"));
        List<String> malaysia = keysFor("UOBMYS_DC");
        assertTrue(malaysia.contains("related_acc_pool"));
        assertFalse(malaysia.contains("uobsg_dc_pay"));
    }

    @Test
    void payStateTimeoutCountsOnlyPositiveWholeHours() {
        assertEquals(0, BankBusinessConfig.getPayStateTimeout());
        assertFalse(BankBusinessConfig.isPayStateTimeout(null));
        // Zero, a negative number, a number with a leading space and non-numeric text all give 0,
        // the same as an unset property.
        for (String unusable : new String[] {"0", "-5", " 24", "abc"}) {
            System.setProperty("UOBSG_DC_PAY_STATE_TIMEOUT", unusable);
            assertEquals(0, BankBusinessConfig.getPayStateTimeout(), unusable);
        }
        System.setProperty("UOBSG_DC_PAY_STATE_TIMEOUT", "24");
        assertEquals(24, BankBusinessConfig.getPayStateTimeout());
        // With 24 hours configured, a time 25 hours ago has timed out and one 23 hours ago has
        // not.
        assertTrue(BankBusinessConfig.isPayStateTimeout(LocalDateTime.now().minusHours(25)));
        assertFalse(BankBusinessConfig.isPayStateTimeout(LocalDateTime.now().minusHours(23)));
    }

    @Test
    void relatedAccountsMatchPoolEntriesExactly() {
        assertFalse(BankBusinessConfig.isRelatedAcc("123"));
        // Matching is exact: 123 matches, but 456 does not, because the entry after the comma
        // keeps its leading space.
        System.setProperty("related_acc_pool", "123, 456");
        assertTrue(BankBusinessConfig.isRelatedAcc("123"));
        assertFalse(BankBusinessConfig.isRelatedAcc("456"));
        assertFalse(BankBusinessConfig.isRelatedAcc(null));
    }

    @Test
    void singleIsTheDefaultPaymentInterface() {
        assertTrue(BankBusinessConfig.singleOrBatch());
        System.setProperty("uobsg_dc_pay", "batch");
        assertFalse(BankBusinessConfig.singleOrBatch());
        // Upper-case SINGLE also selects the single interface.
        System.setProperty("uobsg_dc_pay", "SINGLE");
        assertTrue(BankBusinessConfig.singleOrBatch());
    }
}
