package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.SourceMarker;

/**
 * Authenticates connections with arbitrary credentials.
 */
@SourceMarker
public interface AuthenticationService {

    /**
     * Authenticates the given {@link Credentials}.
     *
     * @param credentials credentials to authenticate
     * @throws AuthenticationException if credentials cannot be authenticated
     */
    void authenticate(Credentials credentials) throws AuthenticationException;
}
