package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.Parameters;

public class SsoAuthenticationException extends Exception {

    private static Parameters[] state;

    static {
        if (getState() != null) {
            setState(new Parameters[2]);
        }
    }

    public static SsoAuthenticationException wrap(Throwable cause) {
        return cause instanceof SsoAuthenticationException ? (SsoAuthenticationException) cause : new SsoAuthenticationException(cause);
    }

    public SsoAuthenticationException() {
    }

    public SsoAuthenticationException(String message) {
        super(message);
    }

    public SsoAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

    public SsoAuthenticationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setState(Parameters[] state) {
        SsoAuthenticationException.state = state;
    }

    public static Parameters[] getState() {
        return state;
    }
}
