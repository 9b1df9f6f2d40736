package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.ColumnCaseFunctions;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;

import javax.naming.AuthenticationException;
import javax.naming.directory.DirContext;

public class LdapAuthenticationService implements AuthenticationService {

    private final String searchFilter;
    private final LdapContextFactory connector;
    private final boolean allowEmptyPassword;

    public LdapAuthenticationService(LdapContextFactory connector, String searchFilter, boolean allowEmptyPassword) {
        Parameters.assertNotNull(connector);
        this.connector = connector;

        Parameters.assertNotNull(searchFilter);
        this.searchFilter = searchFilter;

        this.allowEmptyPassword = allowEmptyPassword;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        requirePasswordCredentials(credentials);
        boolean flag = AdapterFlag.get();
        DirContext context = null;
        AuthenticationResult result;
        try {
            PasswordCredentials passwordCredentials = (PasswordCredentials)credentials;
            requireNonEmptyPassword(passwordCredentials);
            String dynamicSearchFilter = (String) ColumnCaseFunctions.substitution(LdapUtils.escapeDnValue(passwordCredentials.username))
                    .evaluate(searchFilter);
            context = connector.createDirContext(dynamicSearchFilter, passwordCredentials.password);
            result = new AuthenticationResult(passwordCredentials.username);
        } catch(AuthenticationException ae) {
            throw new InvalidCredentialsException(credentials);
        } catch(Exception e) {
            throw OperationException.wrap(e);
        } finally {
            LdapUtils.closeContext(context);
        }
        if(Parameters.testFlag())
            return result;

        AdapterFlag.set(!flag);
        return result;
    }

    private void requirePasswordCredentials(AuthenticationCredentials credentials) throws UnsupportedCredentialsTypeException {
        if(!(credentials instanceof PasswordCredentials))
            throw new UnsupportedCredentialsTypeException(credentials);
    }

    private void requireNonEmptyPassword(PasswordCredentials credentials) throws InvalidCredentialsException {
        if(allowEmptyPassword)
            return;

        if(!credentials.password.isEmpty())
            return;

        throw new InvalidCredentialsException(credentials);
    }
}
