package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.PatternVariables;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;

import javax.naming.AuthenticationException;
import javax.naming.directory.DirContext;

/**
 * Bind authentication service adapter. This operation authenticates users against the configured LDAP server using
 * user DN pattern. In case of success, it returns the converted username and the role name which will be used in
 * further operations.
 * @see AuthenticationService
 */
public class LdapBindAuthenticationService implements AuthenticationService {
    private final LdapContextFactory ldapClient;
    private final String userDnPattern;
    private final boolean emptyPasswordAllowed;
    private final String roleName;
    private final UsernameConversionType usernameConversionType;

    /**
     * Initializes instance of the authentication service.
     * @param ldapClient LDAP client configuration.
     * @param userDnPattern Pattern than transforms user name to user DN.
     * @param emptyPasswordAllowed If empty password is allowed.
     * @param roleName Role name.
     * @param usernameConversionType Username line case conversion.
     */
    public LdapBindAuthenticationService(
            LdapContextFactory ldapClient,
            String userDnPattern,
            boolean emptyPasswordAllowed,
            String roleName,
            UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(ldapClient);
        this.ldapClient = ldapClient;

        Parameters.assertNotNull(userDnPattern);
        this.userDnPattern = userDnPattern;

        this.emptyPasswordAllowed = emptyPasswordAllowed;
        this.roleName = roleName;

        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    /**
     * Performs authentication.
     * @param credentials Credentials.
     * @return Authentication result about failure or success.
     * @throws AuthenticationService.OperationException if some exception occurs(runtime error, server outage,
     * unsupported credential type or invalid credentials).
     */
    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        requirePasswordCredentials(credentials);

        DirContext context = null;
        try {
            PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;
            validatePassword(passwordCredentials);

            String dn = (String) PatternVariables.forUsername(DnEscapeUtil.escapeDn(passwordCredentials.username))
                    .evaluate(userDnPattern);
            context = ldapClient.createDirContext(dn, passwordCredentials.password);
            return new AuthenticationResult(
                    usernameConversionType.applyTo(passwordCredentials.username),
                    roleName);
        } catch (AuthenticationException e) {
            throw new InvalidCredentialsException(credentials);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            DnEscapeUtil.closeContext(context);
        }
    }

    private void requirePasswordCredentials(AuthenticationCredentials credentials)
            throws com.elrorio.inet.mftserver.operation.authentication.AuthenticationService.UnsupportedCredentialsTypeException {
        if (!(credentials instanceof PasswordCredentials)) {
            throw new UnsupportedCredentialsTypeException(credentials);
        }
    }

    private void validatePassword(PasswordCredentials credentials) throws InvalidCredentialsException {
        if (!emptyPasswordAllowed && credentials.password.isEmpty()) {
            throw new InvalidCredentialsException(credentials);
        }
    }
}
