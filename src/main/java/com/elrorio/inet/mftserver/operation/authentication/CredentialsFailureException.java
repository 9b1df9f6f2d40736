package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;

public class CredentialsFailureException extends AuthenticationFailureException {
    public final AuthenticationCredentials credentials;

    public CredentialsFailureException(AuthenticationCredentials credentials) {
        this.credentials = credentials;
    }

}
