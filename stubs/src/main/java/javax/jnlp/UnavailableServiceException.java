/*
 * Stand-in for the Java Web Start (JNLP) API's UnavailableServiceException (see BasicService).
 */
package javax.jnlp;

public class UnavailableServiceException extends Exception {
    public UnavailableServiceException(String message) {
        super(message);
    }
}
