package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.PasswordVerifier;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;

public class PasswordAuthenticationService implements AuthenticationService {

    private final PasswordVerifier verifier;

    public PasswordAuthenticationService(PasswordVerifier verifier) {
        Parameters.assertNotNull(verifier);
        this.verifier = verifier;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials)
            throws OperationException {
        checkCredentialsType(credentials);

        try {

            PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;

            if (!verifier.verify(passwordCredentials.username, passwordCredentials.password)) {
                throw new InvalidCredentialsException(credentials);
            }
            return new AuthenticationResult(passwordCredentials.username);

        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void checkCredentialsType(AuthenticationCredentials credentials) throws UnsupportedCredentialsTypeException {
        if (!(credentials instanceof PasswordCredentials)) {
            throw new UnsupportedCredentialsTypeException(credentials);
        }
    }
}
