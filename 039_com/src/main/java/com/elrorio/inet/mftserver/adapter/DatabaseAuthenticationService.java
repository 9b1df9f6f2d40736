package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.DatabaseConnections;
import com.elrorio.util.Parameters;

public class DatabaseAuthenticationService implements AuthenticationService {
    private final String url;

    public DatabaseAuthenticationService(String url) {
        Parameters.assertNotNull(url);
        this.url = url;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials)
            throws OperationException {
        checkCredentialsType(credentials);
        try {
            PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;
            // a successful connection with the given credentials authenticates the user
            DatabaseConnections.open(url,
                    passwordCredentials.username,
                    passwordCredentials.password).close();
            return new AuthenticationResult(passwordCredentials.username);
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        }
    }

    private void checkCredentialsType(AuthenticationCredentials credentials)
            throws UnsupportedCredentialsTypeException {
        if (!(credentials instanceof PasswordCredentials)) {
            throw new UnsupportedCredentialsTypeException(credentials);
        }
    }
}
