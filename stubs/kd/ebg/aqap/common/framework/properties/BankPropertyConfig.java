/*
 * Stand-in for the host platform's base of a bank channel's configuration. The host's common items
 * are not rebuilt here: the channel starts from an empty list and adds its own.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

public abstract class BankPropertyConfig {

    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean first, boolean second, boolean third) {
        return new ArrayList<>();
    }
}
