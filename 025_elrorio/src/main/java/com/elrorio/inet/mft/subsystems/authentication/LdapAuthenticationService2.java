package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.AuthenticationRequestHandler;
import com.elrorio.inet.InetNotice;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.MailAddressEvaluators;
import com.elrorio.inet.mftserver.adapter.LdapUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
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

public class LdapAuthenticationService2 extends AbstractService<EventContext>
        implements AuthenticationProvider, AuthenticationRequestHandler {

    private final LDAPAuthenticationServiceDescriptor descriptor;
    private final String url;
    private final Logger log;

    public LdapAuthenticationService2(LDAPAuthenticationServiceDescriptor descriptor, String url) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(url);
        this.url = url;
        this.log = Logger.getLogger(strings[7]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        validateCredentials(credentials);
        bindAsUser(credentials);
        lookupUserAttributes(credentials);
    }

    @Override
    public boolean authenticateRequest(AuthenticationRequest request, EventContext eventContext) throws EventException {
        try {
            Credentials credentials = new Credentials(request.login, request.password, request.clientAddress, eventContext.getName());
            validateCredentials(credentials);
            bindAsUser(credentials);
            Map<String, String> attributes = lookupUserAttributes(credentials);
            request.attributes = attributes;
            request.accountTemplate = descriptor.getAccountTemplate();
            request.username = descriptor.getUsernameConversionType().convert(request.login);
            return true;

        } catch (InvalidCredentialsException e) {
            throw new InetNotice(request);

        } catch (Exception e) {
            logError(e);
            throw new EventException(request, e.getMessage());
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachHandler();
    }

    @Override
    protected void actualStop() {
        detachHandler();
    }

    protected void attachHandler() {
        context.attach(this, AuthenticationRequest.class);
    }

    protected void detachHandler() {
        context.detach(this, AuthenticationRequest.class);
    }

    private void validateCredentials(Credentials credentials) throws InvalidCredentialsException {
        try {
            if (descriptor.getEmptyPasswordAllowed()) {
                return;
            }
            if (credentials.getPassword().isEmpty()) {
                throw new InvalidCredentialsException();
            }
        } catch (InvalidCredentialsException e) {
            throw e;
        }
    }

    private void bindAsUser(Credentials credentials) throws AuthenticationException {
        InitialDirContext initialDirContext = null;
        try {
            UnaryFunction mailUNF = MailAddressEvaluators.loginEvaluator(LdapUtils.escape(credentials.getLogin()));
            String dn = descriptor.getUserDN();
            dn = (String) mailUNF.evaluate(dn);
            Hashtable<String, String> environment = createEnvironment(dn, credentials.getPassword());
            initialDirContext = new InitialDirContext(environment);
        } catch (javax.naming.AuthenticationException e) {
            throw new InvalidCredentialsException();
        } catch (Exception e) {
            throw new AuthenticationException(e);
        } finally {
            LdapUtils.closeQuietly(initialDirContext);
        }
    }

    private Map<String, String> lookupUserAttributes(Credentials credentials) throws InvalidCredentialsException {
        Map<String, String> attributes = null;
        DirContext dirContext = null;
        NamingEnumeration namingEnumeration = null;

        try {
            String loginStr = credentials.getLogin();
            String passwordStr = credentials.getPassword();

            UnaryFunction unf = MailAddressEvaluators.loginEvaluator(LdapUtils.escape(loginStr));
            String dn = (descriptor.getSearchUserDN() != null)
                    ? descriptor.getSearchUserDN()
                    : descriptor.getUserDN();
            dn = (String) unf.evaluate(dn);

            unf = MailAddressEvaluators.passwordEvaluator(passwordStr);
            String pass = descriptor.getPassword();

            pass = (String) unf.evaluate(pass);

            Hashtable<String, String> environment = createEnvironment(dn, pass);
            dirContext = new InitialDirContext(environment);

            String baseDN = resolveBaseDN(loginStr, passwordStr);
            String searchFilter = resolveFilter(loginStr, passwordStr);
            SearchControls searchControls = createSearchControls();
            int searchScope = searchControls.getSearchScope();

            logSearch(loginStr, searchScope);

            namingEnumeration = dirContext.search(baseDN, searchFilter, searchControls);

            if (namingEnumeration.hasMore()) {
                SearchResult sr = (SearchResult) namingEnumeration.next();
                Attributes attrs = sr.getAttributes();
                attributes = toAttributeMap(attrs);
            } else {
                throw new Exception(strings[5]);
            }
        } catch (Exception e) {
            logError(e);
            throw new InvalidCredentialsException();
        } finally {
            LdapUtils.closeQuietly(namingEnumeration);
            LdapUtils.closeQuietly(dirContext);
        }
        return attributes;
    }

    private Hashtable createEnvironment(String userDN, String password) {
        Hashtable<String, String> environment = new Hashtable<String, String>();

        environment.put(LdapAuthenticationService2.strings[0], LdapAuthenticationService2.strings[10]);
        environment.put(LdapAuthenticationService2.strings[13], url);
        environment.put(LdapAuthenticationService2.strings[8], Long.toString(descriptor.getConnectionTimeoutMillis()));
        environment.put(LdapAuthenticationService2.strings[16], LdapAuthenticationService2.strings[1]);
        environment.put(LdapAuthenticationService2.strings[14], userDN);

        if (descriptor.getUseSsl()) {
            environment.put(LdapAuthenticationService2.strings[3], LdapAuthenticationService2.strings[18]);
        }

        // The password is added after logging so it never appears in the log
        logEnvironment(environment);
        environment.put(LdapAuthenticationService2.strings[17], password);
        return environment;
    }

    private String resolveBaseDN(String login, String password) {
        String baseDN = descriptor.getBaseDN();
        baseDN = (String) MailAddressEvaluators.loginPasswordEvaluator(LdapUtils.escape(login), LdapUtils.escape(password)).evaluate(baseDN);
        return baseDN;
    }

    private String resolveFilter(final String login, final String password) throws Exception {
        final Hasher hasher = descriptor.hasher();

        String inputPassword = password;
        if (hasher != null) {
            inputPassword = hasher.createHash(login, inputPassword);
        }

        String searchFilter = descriptor.getFilter();
        searchFilter = (String) MailAddressEvaluators.loginPasswordEvaluator(LdapUtils.escapeFilter(login), LdapUtils.escapeFilter(inputPassword)).evaluate(searchFilter);
        return searchFilter;
    }

    private SearchControls createSearchControls() {
        SearchControls searchControls = new SearchControls();
        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        return searchControls;
    }

    private Map<String, String> toAttributeMap(Attributes attributes) throws Exception {
        UnaryFunction attributeKeyUnaryFunction = MailAddressEvaluators.attributeKeyEvaluator();
        Map<String, String> attrs = new HashMap<String, String>();

        NamingEnumeration namingEnumeration = attributes.getAll();

        while (namingEnumeration.hasMore()) {
            Attribute attr = (Attribute) namingEnumeration.next();

            String attrName = attr.getID();
            Object attrValObj = attr.get();

            if (attrValObj == null) {
                logAttribute(attrName);
                continue;
            }

            String attrVal = attrValObj.toString();
            attrName = (String) attributeKeyUnaryFunction.evaluate(attrName);
            attrs.put(attrName, attrVal);
        }

        return attrs;
    }

    private void logEnvironment(Hashtable hashtable) {
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, LdapAuthenticationService2.strings[6] + hashtable);
        }
    }

    private void logSearch(String login, int searchScope) {
        if (!log.isLoggable(Level.FINE)) {
            return;
        }
        
        String baseDN = descriptor.getBaseDN();
        baseDN = (String) MailAddressEvaluators.loginPasswordEvaluator(LdapUtils.escape(login), LdapUtils.escape(LdapAuthenticationService2.strings[9])).evaluate(baseDN);

        String searchFilter = descriptor.getFilter();
        searchFilter = (String) MailAddressEvaluators.loginPasswordEvaluator(LdapUtils.escapeFilter(login), LdapUtils.escapeFilter(LdapAuthenticationService2.strings[15])).evaluate(searchFilter);

        String message = String.format(LdapAuthenticationService2.strings[4], baseDN, searchFilter, Integer.valueOf(searchScope));

        log.log(Level.FINE, message);
    }

    private void logAttribute(String attrName) {
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, String.format(LdapAuthenticationService2.strings[2], attrName));
        }
    }

    private void logError(Exception e) {
        if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, LdapAuthenticationService2.strings[12], e);
        }
    }

    private static final String[] strings;

    // Decodes the table of keys and messages used by this service
    static {
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001b';
        int offset = -1;
        outer: while (true) {
            int key = 116;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = ' ';
                                    offset = -1;
                                    break;
                            }
                            key = 53;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] source = buffer;
                    int index = position;
                    while (true) {
                        char[] target = source;
                        int targetIndex = index;
                        int xorKey = keyValue;
                        char original = source[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 109;
                                break;
                            case 1:
                                mask = 13;
                                break;
                            case 2:
                                mask = 35;
                                break;
                            case 3:
                                mask = 55;
                                break;
                            case 4:
                                mask = 65;
                                break;
                            case 5:
                                mask = 42;
                                break;
                            default:
                                mask = 55;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (xorKey ^ mask));
                        position++;
                        if (currentKey != 0) {
                            checkLimit = 1;
                            break;
                        }
                        keyValue = currentKey;
                        source = buffer;
                        index = currentKey;
                    }
                }
            }
        }
    }
}
