package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.AdministratorManager;
import com.elrorio.inet.gateway.operation.authentication.AuthenticationException;
import com.elrorio.inet.gateway.operation.authentication.Authenticator;
import com.elrorio.inet.gateway.operation.authentication.InvalidCredentialsException;
import com.elrorio.inet.gateway.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.gateway.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Preconditions;

public class PasswordAuthenticator implements Authenticator {
    private final AdministratorManager validator;

    public PasswordAuthenticator(AdministratorManager passwordValidator) {
        Preconditions.checkNotNull(passwordValidator);
        validator = passwordValidator;
    }

    @Override
    public String authenticate(AuthenticationCredentials credentials) throws AuthenticationException {
        try {
            PasswordCredentials c = (PasswordCredentials) credentials;
            try {
                boolean authenticated = validator.authenticate(c.username, c.password);
                if (!authenticated) throw new InvalidCredentialsException(credentials);
            } catch (Exception e) {
                throw unwrap(e);
            }
            return c.username;
        } catch (Exception e) {
            throw AuthenticationException.wrap(e);
        }
    }

    // Returns the given exception unchanged.
    private static Exception unwrap(Exception e) {
        return e;
    }
}
