package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.Parameters;

public class DatabaseAuthenticationService implements AuthenticationService {

    private final String url;

    public DatabaseAuthenticationService(String url) {
        Parameters.assertNotNull(url);
        this.url = url;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        requirePasswordCredentials(credentials);
        try {
            PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;
            JdbcUtil.openConnection(
                    url, passwordCredentials.username, passwordCredentials.password
            ).close();
            return new AuthenticationResult(passwordCredentials.username);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void requirePasswordCredentials(AuthenticationCredentials credentials) throws UnsupportedCredentialsTypeException {
        if (!(credentials instanceof PasswordCredentials))
            throw new UnsupportedCredentialsTypeException(credentials);
    }
}
