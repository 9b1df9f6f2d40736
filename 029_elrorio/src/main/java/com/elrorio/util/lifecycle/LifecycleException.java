package com.elrorio.util.lifecycle;

public class LifecycleException extends Exception {

    private static final long serialVersionUID = 8191870657063840710L;

    public static LifecycleException wrap(final Throwable e) {
        if (!(e instanceof LifecycleException)) {
            return new LifecycleException(e);
        } else {
            return (LifecycleException) e;
        }
    }

    public LifecycleException() {
        super();
    }

    public LifecycleException(final String message) {
        super(message);
    }

    public LifecycleException(final String message,
                              final Throwable cause) {
        super(message, cause);
    }

    public LifecycleException(final Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
