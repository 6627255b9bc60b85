/*
 * Stand-in for the host platform's multi-language text: a default text with its resource key and
 * module, which the host translates on its configuration screen; nothing here reads it back.
 */
package kd.ebg.egf.common.framework.lang;

public class MultiLangEnumBridge {

    public MultiLangEnumBridge(String text, String key, String module) {
    }
}
