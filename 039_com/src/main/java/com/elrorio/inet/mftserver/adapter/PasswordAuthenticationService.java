package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.PasswordChecker;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;

public class PasswordAuthenticationService implements AuthenticationService {

    private final PasswordChecker authenticator;

    public PasswordAuthenticationService(PasswordChecker authenticator) {
        Parameters.assertNotNull(authenticator);
        this.authenticator = authenticator;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        requirePasswordCredentials(credentials);
        try {
            PasswordCredentials pc = (PasswordCredentials)credentials;
            if(!authenticator.check(pc.username, pc.password))
                throw new InvalidCredentialsException(credentials);

            return new AuthenticationResult(pc.username);
        } catch(Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void requirePasswordCredentials(AuthenticationCredentials credentials) throws UnsupportedCredentialsTypeException {
        if(!(credentials instanceof PasswordCredentials))
            throw new UnsupportedCredentialsTypeException(credentials);
    }
}
