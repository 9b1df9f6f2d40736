package com.elrorio.inet;

import com.elrorio.ServiceException;

public class InetException3
        extends ServiceException {
    private static final long serialVersionUID = 4093673472668150553L;

    public static int count;

    public InetException3() {
    }

    public InetException3(String message) {
        super(message);
    }

    public InetException3(String message, Throwable cause) {
        super(message, cause);
    }

    public InetException3(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static InetException3 wrap(Throwable t) {
        return t instanceof InetException3 ? (InetException3) t : new InetException3(t);
    }
}
