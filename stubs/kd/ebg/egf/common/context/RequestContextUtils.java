/*
 * Stand-in for the host platform's request context helper: every request here is in UTF-8.
 */
package kd.ebg.egf.common.context;

public class RequestContextUtils {

    public static String getCharset() {
        return "UTF-8";
    }
}
