package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TokenCredentials;
import com.elrorio.util.SourceMarker;

import java.util.Scanner;

@SourceMarker
public class TestAuthenticationService implements AuthenticationService {

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials authenticationCredentials) throws OperationException {
        if (authenticationCredentials instanceof PasswordCredentials) {
            return authenticate((PasswordCredentials) authenticationCredentials);
        }

        if (authenticationCredentials instanceof TokenCredentials) {
            return authenticate((TokenCredentials) authenticationCredentials);
        }

        throw new UnsupportedCredentialsTypeException(authenticationCredentials);
    }

    private AuthenticationResult authenticate(PasswordCredentials passwordCredentials) throws OperationException {
        assertPasswordValid(passwordCredentials.username, passwordCredentials.password, passwordCredentials);
        return new AuthenticationResult(passwordCredentials.username);
    }

    private AuthenticationResult authenticate(TokenCredentials tokenCredentials) throws OperationException {
        try {
            Scanner scanner = new Scanner(tokenCredentials.token).useDelimiter(":");

            String username = scanner.next();
            String password = scanner.skip(":").nextLine();

            assertPasswordValid(username, password, tokenCredentials);

            return new AuthenticationResult(username);
        } catch (InvalidCredentialsException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidCredentialsException(tokenCredentials);
        }
    }

    private void assertPasswordValid(String username, String password, AuthenticationCredentials credentials)
        throws InvalidCredentialsException {
        if (!username.equals(password)) {
            throw new InvalidCredentialsException(credentials);
        }
    }
}
