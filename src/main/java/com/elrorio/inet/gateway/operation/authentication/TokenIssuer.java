package com.elrorio.inet.gateway.operation.authentication;

import com.elrorio.inet.gateway.operation.authentication.credentials.AuthenticationCredentials;

public interface TokenIssuer {
    String issueToken(AuthenticationCredentials credentials) throws AuthenticationException;
}
