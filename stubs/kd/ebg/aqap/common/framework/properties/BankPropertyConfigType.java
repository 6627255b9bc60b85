/*
 * Stand-in for the host platform's kinds of bank configuration item.
 */
package kd.ebg.aqap.common.framework.properties;

public enum BankPropertyConfigType {
    PAY_BIZ_PARAM;

    public String getName() {
        return name();
    }
}
