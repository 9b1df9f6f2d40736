package com.elrorio.inet.gateway.operation.authentication;

import com.elrorio.inet.gateway.operation.authentication.credentials.AuthenticationCredentials;

public class CredentialsRejectedException extends AuthenticationException {

    public final AuthenticationCredentials credentials;

    public CredentialsRejectedException(AuthenticationCredentials credentials) {
        this.credentials = credentials;
    }
}
