package com.elrorio.inet.mft.subsystems.authentication.sso;

public class SsoWrappedAuthenticationException extends SsoAuthenticationException {
    public SsoWrappedAuthenticationException(Throwable $cause) {
        super(($cause.getMessage() != null) ? $cause.getMessage() : $cause.toString(), $cause);
    }
}
