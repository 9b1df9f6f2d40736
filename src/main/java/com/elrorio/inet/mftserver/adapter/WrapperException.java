/*
 * Checked exception with standard constructors plus a wrap helper that avoids double wrapping.
 */
package com.elrorio.inet.mftserver.adapter;

public class WrapperException extends Exception {

    public static WrapperException wrap(Throwable e) {
        // Returns an existing WrapperException as-is; otherwise it passes e.getMessage() directly,
        // so the message may be null, unlike the cause-only constructor's fallback.
        return e instanceof WrapperException ? (WrapperException)e : new WrapperException(e.getMessage(), e);
    }

    public WrapperException() {
        super();
    }

    public WrapperException(String message) {
        super(message);
    }

    public WrapperException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrapperException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}
