package com.elrorio.inet.gateway.operation.authentication;

import com.elrorio.inet.gateway.operation.authentication.credentials.AuthenticationCredentials;

/**
 * Indicates unsupported {@link com.elrorio.inet.gateway.operation.authentication.credentials.AuthenticationCredentials}
 */
@SuppressWarnings("unused")
public class UnsupportedCredentialsException extends AuthenticationException {

    /**
     * Creates new instance with given credentials
     *
     * @param credentials unsupported credentials
     */
    public UnsupportedCredentialsException(AuthenticationCredentials credentials) {
        this.credentials = credentials;
    }


    public final AuthenticationCredentials credentials;

    private static final long serialVersionUID = -482511113363976991L;
}
