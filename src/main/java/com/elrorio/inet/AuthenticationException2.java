package com.elrorio.inet;

import com.elrorio.util.service.ServiceException;

public class AuthenticationException2 extends ServiceException {

    private static final long serialVersionUID = -7574375862666750310L;

    public static AuthenticationException2 wrap(Throwable t) {
        return t instanceof AuthenticationException2 ? (AuthenticationException2) t : new AuthenticationException2(t);
    }

    public AuthenticationException2() {
        super();
    }

    public AuthenticationException2(String message) {
        super(message);
    }

    public AuthenticationException2(String message, Throwable throwable) {
        super(message, throwable);
    }

    public AuthenticationException2(Throwable throwable) {
        super((throwable.getMessage() != null) ? throwable.getMessage() : throwable.toString(), throwable);
    }
}
