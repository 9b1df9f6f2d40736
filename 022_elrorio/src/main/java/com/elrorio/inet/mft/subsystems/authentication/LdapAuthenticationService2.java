package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationRejectedException;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.AuthenticationRequestListener;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubstitutionUtils;
import com.elrorio.inet.mftserver.adapter.NamingUtil;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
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

/**
 * LDAP authentication service implementation.
 *
 * @see LDAPAuthenticationServiceDescriptor
 */
public class LdapAuthenticationService2 extends AbstractService<EventBus> implements AuthenticationService, AuthenticationRequestListener {

    private final LDAPAuthenticationServiceDescriptor descriptor;
    private final String url;
    private final Logger logger;

    public LdapAuthenticationService2(LDAPAuthenticationServiceDescriptor descriptor, String url) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(url);
        this.url = url;

        this.logger = Logger.getLogger(strings[8]);

    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return this.descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        checkPassword(credentials);
        bind(credentials);
        lookupAttributes(credentials);
    }

    @Override
    public boolean authenticateRequest(AuthenticationRequest request, EventBus api) throws EventException {
        try {
            Credentials credentials = new Credentials(request.login, request.password, request.clientAddress, api.getName());
            checkPassword(credentials);
            bind(credentials);

            request.attributes = lookupAttributes(credentials);
            request.accountTemplate = descriptor.getAccountTemplate();
            request.username = descriptor.getUsernameConversionType().convert(request.login);
            return true;
        } catch (InvalidCredentialsException e) {
            throw new AuthenticationRejectedException(request);
        } catch (Exception e) {
            logError(e);
            throw new EventException(request, e.getMessage());
        }
    }

    @Override
    protected void actualStart() throws Exception {
        registerService();
    }

    @Override
    protected void actualStop() {
        unregisterService();
    }

    protected void registerService() {
        config.subscribe(this, AuthenticationRequest.class);
    }

    protected void unregisterService() {
        config.unsubscribe(this, AuthenticationRequest.class);
    }

    private void checkPassword(Credentials credentials) throws InvalidCredentialsException {
        if (descriptor.getEmptyPasswordAllowed()) {
            return;
        }

        if(!credentials.getPassword().isEmpty()) {
            return;
        }

        throw new InvalidCredentialsException();
    }

    private void bind(Credentials credentials) throws AuthenticationException {
        // try to bind user

        InitialDirContext initialContext = null;

        try {
            UnaryFunction pathSubstitution = SubstitutionUtils.pathSubstitution(NamingUtil.escapeDn(credentials.getLogin()));

            String userDn = (String) pathSubstitution.evaluate(descriptor.getUserDN());
            Hashtable environment = createEnvironment(userDn, credentials.getPassword());
            initialContext = new InitialDirContext(environment);
        } catch (javax.naming.AuthenticationException e) {
            throw new InvalidCredentialsException();
        } catch (Exception e) {
            throw new AuthenticationException(e);
        } finally {
            NamingUtil.closeContext(initialContext);
        }
    }

    private Map<String, String> lookupAttributes(Credentials credentials) throws InvalidCredentialsException {
        DirContext context = null;
        NamingEnumeration enumeration = null;

        try {
            String login = credentials.getLogin();
            String password = credentials.getPassword();

            UnaryFunction pathSubstitution = SubstitutionUtils.pathSubstitution(NamingUtil.escapeDn(login));

            String userDn = descriptor.getSearchUserDN() != null ? descriptor.getSearchUserDN() : descriptor.getUserDN();
            Hashtable env = createEnvironment((String) pathSubstitution.evaluate(userDn),
                    (String) SubstitutionUtils.quotedSubstitution(password).evaluate(descriptor.getPassword()));
            context = new InitialDirContext(env);

            String baseDN = resolveBaseDN(login, password);
            String filter = buildFilter(login, password);
            SearchControls searchControls = createSearchControls();

            logSearch(login, searchControls.getSearchScope());

            enumeration = context.search(baseDN, filter, searchControls);

            // Fail when no entry matches
            if (!enumeration.hasMore()) {
                throw new Exception(strings[2]);
            }

            return toAttributeMap(((SearchResult) enumeration.next()).getAttributes());
        } catch (Exception e) {
            logError(e);
            throw new InvalidCredentialsException();
        } finally {
            NamingUtil.closeEnumeration(enumeration);
            NamingUtil.closeContext(context);
        }
    }

    private Hashtable createEnvironment(String userDn, String pass) {
        Hashtable environment = new Hashtable();

        environment.put(strings[11], strings[1]);
        environment.put(strings[0], url);
        environment.put(strings[13], Long.toString(descriptor.getConnectionTimeoutMillis()));
        environment.put(strings[16], strings[18]);
        environment.put(strings[9], userDn);
        if (descriptor.getUseSsl()) {
            environment.put(strings[14], strings[10]);
        }
        logEnvironment(environment);
        environment.put(strings[3], pass);
        return environment;
    }

    private String resolveBaseDN(String login, String password) {
        UnaryFunction regexSubstitution = SubstitutionUtils.regexSubstitution(NamingUtil.escapeDn(login), NamingUtil.escapeDn(password));
        return (String) regexSubstitution.evaluate(descriptor.getBaseDN());
    }

    private String buildFilter(String login, String password) throws Exception {
        // hash password if needed
        Hasher hasher = descriptor.hasher();
        if (hasher != null) {
            password = hasher.createHash(login, password);
        }

        UnaryFunction regexSubstitution = SubstitutionUtils.regexSubstitution(escapeFilterValue(login), escapeFilterValue(password));
        return (String) regexSubstitution.evaluate(descriptor.getFilter());
    }

    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    result.append("\\5c");
                    break;
                case '*':
                    result.append("\\2a");
                    break;
                case '(':
                    result.append("\\28");
                    break;
                case ')':
                    result.append("\\29");
                    break;
                case '\0':
                    result.append("\\00");
                    break;
                default:
                    result.append(c);
                    break;
            }
        }
        return result.toString();
    }

    private SearchControls createSearchControls() {
        SearchControls searchControls = new SearchControls();
        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        return searchControls;
    }

    private Map<String, String> toAttributeMap(Attributes attributes) throws Exception {
        UnaryFunction replace = SubstitutionUtils.secondRegexSubstitution();

        int imp = AuthenticationException.flowFlag();

        Map<String, String> attributeMap = new HashMap<String, String>();
        NamingEnumeration enumeration = attributes.getAll();
        while (enumeration.hasMore()) {
            Attribute attribute = (Attribute) enumeration.next();
            String id = attribute.getID();
            Object value = attribute.get();
            if (value == null) {
                logMissingAttribute(id);

                if (imp == 0) {
                    continue;
                }
            }

            attributeMap.put((String) replace.evaluate(id), value.toString());

            if (imp != 0) {
                return attributeMap;
            }
        }
        return attributeMap;
    }

    //-------------------------------------------------- Logging methods ---------------------------------------------

    private void logEnvironment(Hashtable environment) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[7] + environment);
        }
    }

    private void logSearch(String login, int scope) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        UnaryFunction replace = SubstitutionUtils.regexSubstitution(NamingUtil.escapeDn(login),
                NamingUtil.escapeDn(strings[15]));
        String baseDn = (String) replace.evaluate(descriptor.getBaseDN());
        UnaryFunction filterReplace = SubstitutionUtils.regexSubstitution(
                escapeFilterValue(login),
                escapeFilterValue(strings[12]));
        String filterStr = (String) filterReplace.evaluate(descriptor.getFilter());
        String msgStr = String.format(strings[5], baseDn, filterStr, scope);
        logger.log(Level.FINE, msgStr);
    }

    private void logMissingAttribute(String id) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[6], id));
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[17], e);
        }
    }



    private static final String[] strings;
    static {
        String[] as = new String[19];
        int index = 0;
        String s = "";
        int length = "".length();
        char keyIndex = 24;
        int start = -1;
        int key = 70;
        boolean secondSource = false;

        while (true) {
            start++;
            char[] encryptedCharArray = s.substring(start, start + keyIndex).toCharArray();

            int decryptStartIndex = 0;
            do {
                int decryptionKey;

                switch (decryptStartIndex % 7) {
                    case 0:
                        decryptionKey = 29;
                        break;

                    case 1:
                        decryptionKey = 59;
                        break;

                    case 2:
                        decryptionKey = 31;
                        break;

                    case 3:
                        decryptionKey = 16;
                        break;

                    case 4:
                        decryptionKey = 10;
                        break;

                    case 5:
                        decryptionKey = 27;
                        break;

                    default:
                        decryptionKey = 41;
                        break;
                }

                encryptedCharArray[decryptStartIndex] = (char) (encryptedCharArray[decryptStartIndex] ^ (key ^ decryptionKey));
                decryptStartIndex++;
            } while (decryptStartIndex < encryptedCharArray.length);

            as[index++] = new String(encryptedCharArray).intern();

            if ((start += keyIndex) < length) {
                keyIndex = s.charAt(start);
                continue;
            }

            if (secondSource) {
                break;
            }

            // continue with the second encoded block
            secondSource = true;
            s = "";
            length = "".length();
            keyIndex = 29;
            start = -1;
            key = 12;
        }

        strings = as;
    }
}
