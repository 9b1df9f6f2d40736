/*
 * Checks a username and password with the injected CredentialValidator and, on success, returns an
 * AuthenticationResult naming that user with a null second value. A failed check raises
 * RejectedCredentialsException. Every error, including a non-password credential that fails the
 * cast, leaves through AuthenticationException.wrap.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.CredentialValidator;
import com.elrorio.inet.gateway.operation.authentication.AuthenticationException;
import com.elrorio.inet.gateway.operation.authentication.AuthenticationResult;
import com.elrorio.inet.gateway.operation.authentication.Authenticator;
import com.elrorio.inet.gateway.operation.authentication.RejectedCredentialsException;
import com.elrorio.inet.gateway.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.gateway.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Checks;

public class CredentialAuthenticator implements Authenticator {

    private final CredentialValidator validator;

    public CredentialAuthenticator(CredentialValidator validator) {
        Checks.notNull(validator);
        this.validator = validator;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws AuthenticationException {
        try {
            PasswordCredentials password = (PasswordCredentials) credentials;
            // The password field is turned into a new String before it is passed to the validator.
            if (!this.validator.validate(password.username, new String(password.password))) {
                throw new RejectedCredentialsException(credentials);
            }
            return new AuthenticationResult(password.username, null);
        } catch (Exception e) {
            throw AuthenticationException.wrap(e);
        }
    }
}
