package com.elrorio.inet.transfer;

import com.elrorio.util.error.BaseException;

public class InetException extends BaseException {

    private static final long serialVersionUID = 4093673472668150553L;

    private static String context;

    public static InetException wrap(Throwable throwable) {
        if (getContext() == null)
            if (!(throwable instanceof InetException))
                return new InetException(throwable);

        return (InetException) throwable;
    }

    public InetException() {
        super();
    }

    public InetException(String message) {
        super(message);
    }

    public InetException(String message, Throwable cause) {
        super(message, cause);
    }

    public InetException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setContext(String context) {
        InetException.context = context;
    }

    public static String getContext() {
        return context;
    }

    static {
        if (getContext() != null) {
            setContext("");
        }
    }
}
