package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.InvalidLoginException;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.LoginEventListener;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.ColumnCaseFunctions;
import com.elrorio.inet.mftserver.adapter.LdapUtils;
import com.elrorio.util.EventException;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryFunction;

import com.elrorio.util.service.AbstractService;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LdapAuthenticationService2 extends AbstractService<EventContext> implements AuthenticationService2, LoginEventListener {

    private final LDAPAuthenticationServiceDescriptor descriptor;
    private final String providerUrl;
    private final Logger logger;

    public LdapAuthenticationService2(LDAPAuthenticationServiceDescriptor instance, String providerUrl) {
        Parameters.assertNotNull(instance);
        this.descriptor = instance;
        Parameters.assertNotNull(providerUrl);
        this.providerUrl = providerUrl;
        this.logger = Logger.getLogger(strings[13]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {

        checkCredentials(credentials);
        bindUser(credentials);
        searchUserAttributes(credentials);
    }

    @Override
    public boolean authenticateRequest(AuthenticationRequest authenticationRequest, EventContext eventContext) throws EventException {

        try {
            Credentials credentials = new Credentials(authenticationRequest.login, authenticationRequest.password,
                    authenticationRequest.authenticationKey, eventContext.getName());
            checkCredentials(credentials);

            bindUser(credentials);
            authenticationRequest.attributes = searchUserAttributes(credentials);
            authenticationRequest.accountTemplate = descriptor.getAccountTemplate();
            authenticationRequest.accountName = descriptor.getUsernameConversionType().convert(authenticationRequest.login);

            return true;

        } catch (InvalidCredentialsException e) {
            throw new InvalidLoginException(authenticationRequest);
        } catch (Exception e) {
            LdapAuthenticationService2.this.logException(e);
            throw new EventException(authenticationRequest, e.getMessage());
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListener();
    }

    @Override
    protected void actualStop() {
        detachListener();
    }

    protected void attachListener() {
        context.attach(this, AuthenticationRequest.class);
    }

    protected void detachListener() {
        context.detach(this, AuthenticationRequest.class);
    }

    private void checkCredentials(Credentials credentials) throws InvalidCredentialsException {
        if (!descriptor.getEmptyPasswordAllowed() && credentials.getPassword().isEmpty()) {
            throw new InvalidCredentialsException();
        }
    }

    private void bindUser(Credentials credentials) throws AuthenticationException {

        InitialDirContext context = null;
        try {

            Hashtable env = buildEnvironment((String) ColumnCaseFunctions.loginFunction(LdapUtils.escapeDnValue(credentials.getLogin())).
                    evaluate(descriptor.getUserDN()), credentials.getPassword());

            context = new InitialDirContext(env);

        } catch (javax.naming.AuthenticationException e) {
            throw new InvalidCredentialsException();

        } catch (Exception e) {
            throw new AuthenticationException(e);

        } finally {
            LdapUtils.closeContext(context);
        }
    }

    private Map<String, String> searchUserAttributes(Credentials credentials) throws InvalidCredentialsException {
        DirContext dirContext = null;
        NamingEnumeration result = null;
        try {

            String username = credentials.getLogin();
            String password = credentials.getPassword();

            UnaryFunction searchDn = ColumnCaseFunctions.loginFunction(LdapUtils.escapeDnValue(username));

            String userDn = descriptor.getSearchUserDN() == null
                    ? descriptor.getUserDN()
                    : descriptor.getSearchUserDN();

            Hashtable env = buildEnvironment((String) searchDn.evaluate(userDn),
                    (String) ColumnCaseFunctions.passwordFunction(password).evaluate(descriptor.getPassword()));

            dirContext = new InitialDirContext(env);
            String searchBase = resolveBaseDN(username, password);
            String filter = resolveFilter(username, password);
            SearchControls searchControls = createSearchControls();

            logSearch(username, searchControls.getSearchScope());

            result = dirContext.search(searchBase, filter, searchControls);

            if (result.hasMore()) {
                SearchResult entry = (SearchResult) result.next();
                return extractAttributes(entry.getAttributes());
            } else {
                throw new Exception(strings[3]);
            }

        } catch (Exception e) {
            logException(e);
            throw new InvalidCredentialsException();

        } finally {
            LdapUtils.closeEnumeration(result);
            LdapUtils.closeContext(dirContext);
        }
    }

    private Hashtable buildEnvironment(String dn, String userPassword) {

        Hashtable env = new Hashtable();

        env.put(strings[14], strings[4]);
        env.put(strings[10], providerUrl);
        env.put(strings[18], Long.toString(descriptor.getConnectionTimeoutMillis()));
        env.put(strings[15], strings[11]);
        env.put(strings[12], dn);

        if (descriptor.getUseSsl()) {
            env.put(strings[7], strings[9]);
        }

        logEnvironment(env);

        env.put(strings[6], userPassword);

        return env;
    }

    private String resolveBaseDN(String username, String password) {

        return (String) ColumnCaseFunctions.loginPasswordFunction(LdapUtils.escapeDnValue(username), LdapUtils.escapeDnValue(password))
                .evaluate(descriptor.getBaseDN());
    }

    private String resolveFilter(String username, String password) throws Exception {

        Hasher hasher = descriptor.hasher();
        String hashedPassword = hasher == null ? password : hasher.createHash(username, password);

        return (String) ColumnCaseFunctions.loginPasswordFunction(LdapUtils.escapeFilterValue(username), LdapUtils.escapeFilterValue(hashedPassword))
                .evaluate(descriptor.getFilter());
    }

    private SearchControls createSearchControls() {

        SearchControls searchControls = new SearchControls();
        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        return searchControls;
    }

    private Map<String, String> extractAttributes(Attributes attrs) throws Exception {

        UnaryFunction caseFunction = ColumnCaseFunctions.caseFunction();
        boolean debugEnabled = AuthenticationException.isDebugEnabled();
        Map<String, String> attributes = new HashMap<String, String>();

        NamingEnumeration all = attrs.getAll();
        while (all.hasMore()) {

            Attribute attr = (Attribute) all.next();
            String id = attr.getID();
            Object value = attr.get();

            if (value == null) {

                logNullAttribute(id);

                if (!debugEnabled) continue;
            }

            attributes.put((String) caseFunction.evaluate(id), value.toString());

            if (debugEnabled) break;
        }

        return attributes;
    }

    private void logEnvironment(Hashtable environment) {

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[5] + environment);
        }
    }

    private void logSearch(String username, int scope) {

        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        String dn = (String) ColumnCaseFunctions.loginPasswordFunction(LdapUtils.escapeDnValue(username), LdapUtils.escapeDnValue(strings[2])).evaluate(descriptor.getBaseDN());
        String filter = (String) ColumnCaseFunctions.loginPasswordFunction(LdapUtils.escapeFilterValue(username), LdapUtils.escapeFilterValue(strings[0])).evaluate(descriptor.getFilter());
        String message = String.format(strings[8], dn, filter, scope);
        logger.log(Level.FINE, message);
    }

    private void logNullAttribute(String attributeId) {

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[17], attributeId));
        }
    }

    private void logException(Exception e) {

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[1], e);
        }
    }

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[19];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0003';
        int offset = -1;
        outer:
        while (true) {
            int key = 2;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int currentKey = key;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            switch (currentPhase) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = ',';
                                    offset = -1;
                                    break;
                            }
                            key = 44;
                            offset++;
                            chunk = source.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int index = position;
                    while (true) {
                        char current = chars[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 122;
                                break;
                            case 1:
                                mask = 122;
                                break;
                            case 2:
                                mask = 13;
                                break;
                            case 3:
                                mask = 100;
                                break;
                            case 4:
                                mask = 26;
                                break;
                            case 5:
                                mask = 53;
                                break;
                            default:
                                mask = 15;
                                break;
                        }
                        chars[index] = (char) (current ^ (currentKey ^ mask));
                        position++;
                        if (currentKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        index = currentKey;
                    }
                }
            }
        }
    }
}
