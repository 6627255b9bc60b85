/*
 * Stand-in for the host platform's configuration item. The host keeps the values that users enter
 * on its configuration screen; here system properties stand in for that store: the property named
 * by the key holds the value, and key + "." + account number the value of one account. An unset
 * value gives the first default value, or null when there is none.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import lombok.Builder;

@Builder
public class PropertyConfigItem {

    private String key;
    private String inputType;
    private MultiLangEnumBridge mlName;
    private List<MultiLangEnumBridge> mlDesc;
    private List<MultiLangEnumBridge> mlSourceNames;
    private List<String> sourceValues;
    private List<String> defaultValues;
    private String type;
    private int minValueNum;
    private int maxValueNum;
    private boolean isAccNo;
    private Boolean mustInput;

    public String getKey() {
        return key;
    }

    public String getCurrentValue() {
        return valueOf(key);
    }

    public String getCurrentValueWithObjectID(String objectId) {
        return valueOf(key + "." + objectId);
    }

    private String valueOf(String property) {
        String value = System.getProperty(property);
        if (value == null && defaultValues != null && !defaultValues.isEmpty()) {
            return defaultValues.get(0);
        }
        return value;
    }
}
