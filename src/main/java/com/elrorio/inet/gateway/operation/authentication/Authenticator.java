package com.elrorio.inet.gateway.operation.authentication;

import com.elrorio.inet.gateway.operation.authentication.credentials.AuthenticationCredentials;

/**
 * Authenticates {@link AuthenticationCredentials}
 */
@FunctionalInterface
public interface Authenticator {

    /**
     * Authenticates given authentication credentials
     *
     * @param credentials authentication credentials
     * @return authentication result
     * @throws AuthenticationException any authentication error
     */
    AuthenticationResult authenticate(AuthenticationCredentials credentials) throws AuthenticationException;

    /**
     * Rejects every credentials
     */
    Authenticator REJECTING = credentials -> { throw new UnsupportedCredentialsException(credentials); };
}
