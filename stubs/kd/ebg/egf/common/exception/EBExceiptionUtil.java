/*
 * Stand-in for the host platform's exception helper: a service exception is an unchecked
 * exception that carries the message shown to the user.
 */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {

    public static RuntimeException serviceException(String message) {
        return new RuntimeException(message);
    }
}
