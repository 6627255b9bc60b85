/*
 * Stand-in for the host platform's multi-language text: a default text with its resource key and
 * module, which the host translates on its configuration screen.
 */
package kd.ebg.egf.common.framework.lang;

public class MultiLangEnumBridge {

    private final String text;
    private final String key;
    private final String module;

    public MultiLangEnumBridge(String text, String key, String module) {
        this.text = text;
        this.key = key;
        this.module = module;
    }
}
