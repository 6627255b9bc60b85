/*
 * Stand-in for the host platform's input types of a configuration item.
 */
package kd.ebg.egf.common.constant;

public enum ConfigInputType {
    TEXTAREA
}
