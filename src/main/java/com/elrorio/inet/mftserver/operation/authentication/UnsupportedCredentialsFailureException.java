package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;

public class UnsupportedCredentialsFailureException extends AuthenticationFailureException {
    public final AuthenticationCredentials credentials;

    public UnsupportedCredentialsFailureException(AuthenticationCredentials credentials) {
        this.credentials = credentials;
    }

}
