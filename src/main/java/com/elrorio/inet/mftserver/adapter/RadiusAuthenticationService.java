package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.InvalidRadiusCredentialsException;
import com.elrorio.inet.RadiusClient;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;

public class RadiusAuthenticationService implements AuthenticationService {

    private final RadiusClient radiusClient;

    public RadiusAuthenticationService(RadiusClient radiusClient) {
        Parameters.assertNotNull(radiusClient);
        this.radiusClient = radiusClient;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials)
            throws OperationException {

        checkCredentialsType(credentials);

        try {

            PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;
            radiusClient.authenticate(passwordCredentials.username, passwordCredentials.password);

            return new AuthenticationResult(passwordCredentials.username);

        } catch (InvalidRadiusCredentialsException e) {
            throw new InvalidCredentialsException(credentials);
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
