package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.AdministratorStore;
import com.elrorio.inet.gateway.operation.authentication.AuthenticationException;
import com.elrorio.inet.gateway.operation.authentication.InvalidCredentialsException;
import com.elrorio.inet.gateway.operation.authentication.TokenIssuer;
import com.elrorio.inet.gateway.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.gateway.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Preconditions;

public class PasswordAuthenticator implements TokenIssuer {

    private final AdministratorStore credentialStore;

    public PasswordAuthenticator(AdministratorStore credentialStore) {
        Preconditions.checkNotNull(credentialStore);
        this.credentialStore = credentialStore;
    }

    @Override
    public String issueToken(AuthenticationCredentials credentials) throws AuthenticationException {
        try {
            PasswordCredentials passwordCredentials = (PasswordCredentials)credentials;
            if (!credentialStore.authenticate(passwordCredentials.username, passwordCredentials.password)) {
                throw new InvalidCredentialsException(credentials);
            }
            return passwordCredentials.username;
        } catch (Exception e) {
            throw AuthenticationException.wrap(e);
        }
    }

}
