/*
 * Stand-in for the host platform's resource manager, which is not part of this plug-in. The host
 * looks a text up by key and module for the user's language; this stand-in returns the default
 * text that the caller passes.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String module, Object... args) {
        return text;
    }
}
