package com.elrorio.inet.gateway.operation.authentication;

import com.elrorio.inet.gateway.operation.authentication.credentials.AuthenticationCredentials;

/**
 * Indicates rejected {@link com.elrorio.inet.gateway.operation.authentication.credentials.AuthenticationCredentials}
 */
@SuppressWarnings("unused")
public class RejectedCredentialsException extends AuthenticationException {

    /**
     * Creates new instance with given credentials
     *
     * @param credentials rejected credentials
     */
    public RejectedCredentialsException( AuthenticationCredentials credentials ) {
        this.credentials = credentials;
    }

    /**
     * Rejected credentials
     */
    public final AuthenticationCredentials credentials;


    private static final long serialVersionUID = -4788384994052713997L;
}
