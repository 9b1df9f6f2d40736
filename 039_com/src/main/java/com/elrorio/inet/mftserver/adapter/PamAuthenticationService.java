package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;

import net.sf.jpam.Pam;

public class PamAuthenticationService implements AuthenticationService {
    private final Pam pam;

    public PamAuthenticationService(Pam pam) {
        Parameters.assertNotNull(pam);
        this.pam = pam;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        checkCredentials(credentials);
        try {
            PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;
            if (!pam.authenticateSuccessful(passwordCredentials.username, passwordCredentials.password)) {
                throw new InvalidCredentialsException(credentials);
            }
            return new AuthenticationResult(passwordCredentials.username);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }
    
    private void checkCredentials(AuthenticationCredentials credentials) throws UnsupportedCredentialsTypeException {
        if (!(credentials instanceof PasswordCredentials)) {
            throw new UnsupportedCredentialsTypeException(credentials);
        }
    }
}
