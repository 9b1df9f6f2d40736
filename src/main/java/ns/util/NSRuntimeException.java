package ns.util;

/**
 * Unchecked exception carrying either a message or the text of
 * another exception.
 */
public class NSRuntimeException extends RuntimeException implements NS
{
    /**
     * Only the text of e is kept; e is not attached as the cause.
     */
    public NSRuntimeException(Exception e) {
        super(e.toString());
    }
    public NSRuntimeException(final String key) {
        super(key);
    }
}
