/*
 * Stand-in for the host platform's request context; the plug-in reads the bank version from it.
 */
package kd.ebg.egf.common.context;

public class EBContext {

    private static EBContext context;

    private String bankVersionID;

    public static EBContext getContext() {
        return context;
    }

    public static void setContext(EBContext newContext) {
        context = newContext;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }
}
