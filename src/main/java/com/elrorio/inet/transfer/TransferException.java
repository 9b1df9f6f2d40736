package com.elrorio.inet.transfer;

import com.elrorio.util.lifecycle.LifecycleException;

public class TransferException extends LifecycleException {

    private static String context;

    static {
        if (getContext() != null) {
            setContext("");
        }
    }

    public static TransferException wrap2(Throwable th) {
        return getContext() == null && !(th instanceof TransferException) ? new TransferException(th) : (TransferException) th;
    }

    public TransferException() {
    }

    public TransferException(String message) {
        super(message);
    }

    public TransferException(String message, Throwable cause) {
        super(message, cause);
    }

    public TransferException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setContext(String context) {
        TransferException.context = context;
    }

    public static String getContext() {
        return context;
    }

    private static final long serialVersionUID = 4093673472668150553L;
}
