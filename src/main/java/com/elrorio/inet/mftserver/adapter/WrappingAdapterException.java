/*
 * Checked exception whose static wrap returns an existing instance unchanged and wraps any other
 * Throwable. wrap passes t.getMessage() directly, so the message may be null, unlike the
 * cause-only constructor, which falls back to toString().
 */
package com.elrorio.inet.mftserver.adapter;

public class WrappingAdapterException extends Exception {

    public static WrappingAdapterException wrap(Throwable t) {
        return t instanceof WrappingAdapterException ? (WrappingAdapterException) t : new WrappingAdapterException(t.getMessage(), t);
    }

    public WrappingAdapterException() {
        super();
    }

    public WrappingAdapterException(String msg) {
        super(msg);
    }

    public WrappingAdapterException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public WrappingAdapterException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
