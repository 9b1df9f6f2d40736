/*
 * Authenticates a user against an LDAP directory with two connections. The first binds as the
 * user's own DN to test the password. The second binds with the configured search identity and
 * looks up the user's entry to collect its attributes. authenticate and login run the same
 * sequence: password check, user bind, then search; login also copies the attributes, account
 * template and converted username into the LoginEvent. Each connection's settings come from the
 * descriptor and the url given to the constructor, and each connection is closed before its method
 * returns.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.ChannelValue;
import com.elrorio.inet.LoginEvent;
import com.elrorio.inet.LoginEventHandler;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.MailAddressEvaluators;
import com.elrorio.inet.mftserver.adapter.LdapUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.HandlerException;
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

public class LdapAuthenticationService2 extends AbstractService<EventContext> implements DescriptorProvider, LoginEventHandler {

    private final LDAPAuthenticationServiceDescriptor descriptor;
    private final String url;
    private final Logger logger;
    /**
     * Filled once in the static block; the logger name, log formats, the no-match exception
     * message and the JNDI environment keys and values are all read from it by index.
     */
    private static final String[] STRINGS;

    static {
        // Two decode calls fill the 19 slots back to back: the second starts at the count the
        // first returned.
        String[] strings = new String[19];
        int count = decode("", '\u001d', 105, strings, 0);
        decode("", '\u001d', 42, strings, count);
        STRINGS = strings;
    }

    // Unpacks length-prefixed, XOR-encoded strings from one literal into target, starting at count.
    private static int decode(String packed, int firstLength, int key, String[] target, int count) {
        int[] mask = {89, 25, 92, 13, 59, 73, 33};
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each char is XORed with key combined with a mask entry picked by its position
                // modulo 7, so the pattern repeats every seven chars.
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[count++] = new String(chars).intern();
            offset += length;
            // Stops once offset reaches the end of packed; otherwise the char at offset gives the
            // length of the next string and is skipped.
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    /**
     * Both arguments go through Parameters.assertNotNull before being stored.
     */
    public LdapAuthenticationService2(LDAPAuthenticationServiceDescriptor descriptor, String url) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(url);
        this.url = url;

        this.logger = Logger.getLogger(STRINGS[7]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        // The order matters: an empty password is rejected before any connection is opened, and
        // the search runs only after the bind has accepted the password; the attribute map the
        // search returns is discarded here.
        validatePassword(credentials);
        bindUser(credentials);
        searchUser(credentials);
    }

    @Override
    public boolean login(LoginEvent userInfo, EventContext eventContext) throws HandlerException {
        try {
            Credentials credentials = new Credentials(userInfo.login, userInfo.password, userInfo.source, eventContext.getName());
            validatePassword(credentials);
            bindUser(credentials);
            // searchUser turns every failure into InvalidCredentialsException, so a user who binds
            // but is not found by the filter is still rejected.
            userInfo.attributes = searchUser(credentials);
            userInfo.accountTemplate = descriptor.getAccountTemplate();

            UsernameConversionType userNameConversionType = descriptor.getUsernameConversionType();
            // The bind and search used the raw login; only the stored username is converted.
            userInfo.username = userNameConversionType.applyTo(userInfo.login);

            return true;
        } catch (InvalidCredentialsException invalid) {
            throw new ChannelValue(userInfo);
        } catch (Exception e) {
            logException(e);
            throw new HandlerException(userInfo, e.getMessage());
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
        context.attach(this, LoginEvent.class);
    }

    protected void detachListener() {
        context.detach(this, LoginEvent.class);
    }

    private void validatePassword(Credentials credentials) throws InvalidCredentialsException {
        // With empty passwords allowed, nothing is checked. Otherwise "" throws and any non-empty
        // value passes.
        if (descriptor.getEmptyPasswordAllowed()) {
            return;
        }
        if (!credentials.getPassword().isEmpty()) {
            return;
        }
        throw new InvalidCredentialsException();
    }

    private void bindUser(Credentials credentials) throws AuthenticationException {
        InitialDirContext initialContext = null;
        try {
            String login = LdapUtils.escapeDn(credentials.getLogin());
            // The escaped login is substituted into the descriptor's user DN template, giving the
            // DN to bind as.
            String userDN = MailAddressEvaluators.loginEvaluator(login).evaluate(descriptor.getUserDN());
            Hashtable<Object, Object> environment = createEnvironment(userDN, credentials.getPassword());
            // Constructing the context is the whole check; it is closed right away in finally. A
            // javax.naming.AuthenticationException means rejected credentials, and any other
            // exception is wrapped as AuthenticationException.
            initialContext = new InitialDirContext(environment);
        } catch (javax.naming.AuthenticationException e) {
            throw new InvalidCredentialsException();
        } catch (Exception e) {
            throw new AuthenticationException(e);
        } finally {
            // Runs even when construction failed and initialContext is still null.
            LdapUtils.closeContext(initialContext);
        }
    }

    private Map<String, String> searchUser(Credentials credentials) throws InvalidCredentialsException {
        DirContext dirContext = null;
        NamingEnumeration namingEnumeration = null;
        try {
            String userLogin = credentials.getLogin();
            String userPassword = credentials.getPassword();

            String escapedUserLogin = LdapUtils.escapeDn(userLogin);
            // Without a separate search DN, the search connection reuses the user DN template.
            String searchUserDn = descriptor.getSearchUserDN() != null
                ? descriptor.getSearchUserDN()
                : descriptor.getUserDN();
            String dnToConnect = MailAddressEvaluators.loginEvaluator(escapedUserLogin).evaluate(searchUserDn);

            // The descriptor's password is evaluated with the user's password as the substitution
            // value, so the search identity's password can be derived from it.
            String searchPassword = MailAddressEvaluators.passwordEvaluator(userPassword).evaluate(descriptor.getPassword());

            Hashtable<Object, Object> environment = createEnvironment(dnToConnect, searchPassword);
            dirContext = new InitialDirContext(environment);

            // The raw login and password are passed so each helper applies its own escaping: DN
            // escaping for the base DN and filter escaping for the filter.
            String baseDN = resolveBaseDN(userLogin, userPassword);
            String filter = resolveFilter(userLogin, userPassword);

            SearchControls searchControls = createSearchControls();
            logSearch(userLogin, searchControls.getSearchScope());

            namingEnumeration = dirContext.search(baseDN, filter, searchControls);

            // No match raises an exception that the catch below turns into
            // InvalidCredentialsException.
            if (!namingEnumeration.hasMore()) {
                throw new Exception(STRINGS[6]);
            }

            // Only the first result is read; any further matches are ignored.
            SearchResult searchResult = (SearchResult) namingEnumeration.next();
            Attributes userAttributes = searchResult.getAttributes();
            return toAttributeMap(userAttributes);
        } catch (Exception e) {
            logException(e);
            throw new InvalidCredentialsException();
        } finally {
            // The enumeration is closed before its context, whether the search succeeded or
            // failed.
            LdapUtils.closeEnumeration(namingEnumeration);
            LdapUtils.closeContext(dirContext);
        }
    }

    private Hashtable<Object, Object> createEnvironment(String dnToConnect, String password) {
        Hashtable<Object, Object> environment = new Hashtable<Object, Object>();
        // The url, the timeout in milliseconds as a decimal string and the connect DN are fixed
        // entries; the SSL entry is added only when the descriptor enables it.
        environment.put(STRINGS[1], STRINGS[10]);
        environment.put(STRINGS[5], url);
        environment.put(STRINGS[16], Long.toString(descriptor.getConnectionTimeoutMillis()));
        environment.put(STRINGS[15], STRINGS[2]);
        environment.put(STRINGS[3], dnToConnect);
        if (descriptor.getUseSsl()) {
            environment.put(STRINGS[17], STRINGS[9]);
        }
        // Logged before the password is put in, so the FINE log of the environment never contains
        // it.
        logEnvironment(environment);
        environment.put(STRINGS[13], password);
        return environment;
    }

    /**
     * The second parameter receives the user's password from searchUser; both values are
     * DN-escaped and substituted into the descriptor's base DN template.
     */
    private String resolveBaseDN(String username, String domain){
        String usernameEscaped = LdapUtils.escapeDn(username);
        String domainEscaped = LdapUtils.escapeDn(domain);
        return MailAddressEvaluators.loginAndPasswordEvaluator(usernameEscaped, domainEscaped).evaluate(descriptor.getBaseDN());
    }

    private String resolveFilter(String username, String domain) throws Exception {
        Hasher hasher = descriptor.hasher();
        if (hasher != null) {
            // With a hasher configured, the filter receives the hash of the login and password
            // instead of the raw password; the base DN never uses the hash.
            domain = hasher.createHash(username, domain);
        }
        String usernameEscaped = LdapUtils.escapeFilter(username);
        String domainEscaped = LdapUtils.escapeFilter(domain);
        return MailAddressEvaluators.loginAndPasswordEvaluator(usernameEscaped, domainEscaped).evaluate(descriptor.getFilter());
    }

    private SearchControls createSearchControls() {
        SearchControls searchControls = new SearchControls();
        // Subtree scope searches the base entry and everything below it.
        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        return searchControls;
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> toAttributeMap(Attributes userAttributes) throws Exception {
        Attribute attribute;
        Map<String, String> attrs = new HashMap<String, String>();
        UnaryFunction<String, String> evt = MailAddressEvaluators.attributeNameEvaluator();

        for (NamingEnumeration allUserAttributes = userAttributes.getAll(); ; ) {
            if (!allUserAttributes.hasMore()) {
                break;
            }
            attribute = (Attribute) allUserAttributes.next();
            String id = attribute.getID();
            // Only a single value per attribute is taken; a null value is logged and skipped.
            Object temp = attribute.get();
            if (temp == null) {
                logAttribute(id);
                continue;
            }
            // Keys go through attributeNameEvaluator; if two ids map to the same key, the later
            // one overwrites the earlier one in the HashMap.
            attrs.put(evt.evaluate(id), temp.toString());
        }

        return attrs;
    }

    private void logEnvironment(Hashtable<Object, Object> environment){
        // The guard keeps the environment from being turned into a string unless FINE is enabled.
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[12] + environment);
        }
    }

    // Logs the base DN and filter with a fixed value in place of the user's password.
    private void logSearch(String userLogin, int scope) {
        if (logger.isLoggable(Level.FINE)) {
            String usernameEscaped = LdapUtils.escapeDn(userLogin);
            String defaultEscaped = LdapUtils.escapeDn(STRINGS[8]);

            String baseDN = MailAddressEvaluators.loginAndPasswordEvaluator(
                usernameEscaped,
                defaultEscaped
            ).evaluate(descriptor.getBaseDN());

            // Uses filter escaping like resolveFilter, but no hasher is applied to the logged
            // value.
            String filter = MailAddressEvaluators.loginAndPasswordEvaluator(
                LdapUtils.escapeFilter(userLogin),
                LdapUtils.escapeFilter(STRINGS[18])
            ).evaluate(descriptor.getFilter());

            // scope is SearchControls.SUBTREE_SCOPE, the int 2, from createSearchControls.
            String toLog = String.format(STRINGS[14], baseDN, filter, scope);
            logger.log(Level.FINE, toLog);
        }
    }

    private void logAttribute(String id){
        if (logger.isLoggable(Level.FINE)) {
            String message = String.format(STRINGS[4], id);
            logger.log(Level.FINE, message);
        }
    }

    private void logException(Exception e){
        if (logger.isLoggable(Level.FINE)) {
            // The exception is passed to the logger, so its stack trace is recorded.
            logger.log(Level.FINE, STRINGS[0], e);
        }
    }

}
