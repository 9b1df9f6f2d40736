package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.subsystems.PatternVariables;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;

import javax.naming.AuthenticationException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/**
 * Search authentication service adapter. This operation authenticates users against the configured LDAP server by
 * binding as the user and then searching for the user with the configured filter. In case of success, it returns the
 * converted username and the role name which will be used in further operations.
 * @see AuthenticationService
 */
public class LdapSearchAuthenticationService implements AuthenticationService {
    private static final int SUBTREE_SCOPE = 2;
    private final LdapContextFactory ldapClient;
    private final String baseDn;
    private final String userDn;
    private final String searchUserDn;
    private final String password;
    private final String filter;
    private final Hasher hasher;
    private final boolean emptyPasswordAllowed;
    private final String roleName;
    private final UsernameConversionType usernameConversionType;

    /**
     * Initializes instance of the authentication service.
     * @param ldapClient LDAP client configuration.
     * @param baseDn Base DN.
     * @param userDn User DN.
     * @param searchUserDn Search user DN.
     * @param password Search user password.
     * @param filter Search filter.
     * @param hasher Hasher.
     * @param emptyPasswordAllowed If empty password is allowed.
     * @param roleName Role name.
     * @param usernameConversionType Username line case conversion.
     */
    public LdapSearchAuthenticationService(
            LdapContextFactory ldapClient,
            String baseDn,
            String userDn,
            String searchUserDn,
            String password,
            String filter,
            Hasher hasher,
            boolean emptyPasswordAllowed,
            String roleName,
            UsernameConversionType usernameConversionType) {

        Parameters.assertNotNull(ldapClient);
        this.ldapClient = ldapClient;

        Parameters.assertNotNull(baseDn);
        this.baseDn = baseDn;

        Parameters.assertNotNull(userDn);
        this.userDn = userDn;

        Parameters.assertNotNull(searchUserDn);
        this.searchUserDn = searchUserDn;

        this.password = password;

        Parameters.assertNotNull(filter);
        this.filter = filter;

        this.hasher = hasher;

        this.emptyPasswordAllowed = emptyPasswordAllowed;
        this.roleName = roleName;

        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    /**
     * Performs authentication.
     * @param credentials Credentials.
     * @return Authentication result about failure or success.
     * @throws OperationException if some exception occurs(runtime error, server outage, unsupported credential type or
     * invalid credentials).
     */
    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        requirePasswordCredentials(credentials);

        try {
            PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;
            validatePassword(passwordCredentials);
            bindUser(passwordCredentials);
            searchUser(passwordCredentials);

            return new AuthenticationResult(
                    usernameConversionType.applyTo(passwordCredentials.username),
                    roleName);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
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

    private void bindUser(PasswordCredentials credentials) throws Exception {
        DirContext context = null;

        try {
            String dn = (String) PatternVariables.forUsername(DnEscapeUtil.escapeDn(credentials.username))
                    .evaluate(userDn);
            context = ldapClient.createDirContext(dn, credentials.password);
        } catch (AuthenticationException e) {
            throw new InvalidCredentialsException(credentials);
        } finally {
            DnEscapeUtil.closeContext(context);
        }
    }

    private void searchUser(PasswordCredentials credentials) throws Exception {
        DirContext context = null;
        NamingEnumeration results = null;
        try {
            String searchDn = (String) PatternVariables.forUsername(DnEscapeUtil.escapeDn(credentials.username))
                    .evaluate(searchUserDn);
            String searchPassword = (String) PatternVariables.forPassword(credentials.password).evaluate(password);
            context = ldapClient.createDirContext(searchDn, searchPassword);
            results = context.search(
                    buildUserDn(credentials.username, credentials.password),
                    buildFilter(credentials.username, credentials.password),
                    createSearchControls());
            if (!results.hasMore()) {
                throw new InvalidCredentialsException(credentials);
            }
        } catch (AuthenticationException e) {
            throw new InvalidCredentialsException(credentials);
        } finally {
            DnEscapeUtil.closeEnumeration(results);
            DnEscapeUtil.closeContext(context);
        }
    }

    private String buildUserDn(String username, String password) {
        return (String) PatternVariables.forUsernameAndPassword(DnEscapeUtil.escapeDn(username),
                DnEscapeUtil.escapeDn(password)).evaluate(baseDn);
    }

    private String buildFilter(String username, String password) {
        String hash = hashPassword(username, password);
        return (String) PatternVariables.forUsernameAndPassword(LdapEscaper.escapeFilterValue(username),
                LdapEscaper.escapeFilterValue(hash)).evaluate(filter);
    }

    private String hashPassword(String username, String password) {
        return hasher != null ? hasher.createHash(username, password) : password;
    }

    private SearchControls createSearchControls() {
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SUBTREE_SCOPE);

        return controls;
    }
}
