package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.AuthenticationFailedException;
import com.elrorio.inet.PasswordAuthenticator;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;

public class RadiusAuthenticationService implements AuthenticationService {
    private final PasswordAuthenticator radiusClient;

    public RadiusAuthenticationService(PasswordAuthenticator radiusClient) {
        Parameters.assertNotNull(radiusClient);
        this.radiusClient = radiusClient;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        checkCredentials(credentials);
        try {
            PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;
            radiusClient.authenticate(passwordCredentials.username, passwordCredentials.password);
            return new AuthenticationResult(passwordCredentials.username);
        } catch (AuthenticationFailedException e) {
            throw new InvalidCredentialsException(credentials);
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
