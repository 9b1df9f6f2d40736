package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.util.Parameters;

public class SsoAuthenticationException extends Exception {
    public static SsoAuthenticationException wrap(Throwable $e) {
        return ($e instanceof SsoAuthenticationException)
                ? (SsoAuthenticationException) $e
                : new SsoAuthenticationException($e);
    }

    public SsoAuthenticationException() {
    }

    public SsoAuthenticationException(String $message) {
        super($message);
    }

    public SsoAuthenticationException(String $message, Throwable $cause) {
        super($message, $cause);
    }

    public SsoAuthenticationException(Throwable $cause) {
        super(($cause.getMessage() != null) ? $cause.getMessage() : $cause.toString(), $cause);
    }

    private static Parameters[] parameterCache;

    public static void setParameterCache(Parameters[] parameterCache) {
        SsoAuthenticationException.parameterCache = parameterCache;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }

    static {
        if (getParameterCache() == null) {
            setParameterCache(new Parameters[4]);
        }
    }
}
