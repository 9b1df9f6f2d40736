package com.elrorio.inet.gateway.operation.authentication;

import com.elrorio.inet.gateway.operation.authentication.credentials.AuthenticationCredentials;

public class InvalidCredentialsException extends AuthenticationException {

    public final AuthenticationCredentials credentials;

    public InvalidCredentialsException(AuthenticationCredentials credentials) {
        this.credentials = credentials;
    }
}
