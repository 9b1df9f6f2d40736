package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.InvalidLoginException;
import com.elrorio.inet.LoginEvent;
import com.elrorio.inet.LoginListener;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubsystemFunctions;
import com.elrorio.inet.mftserver.adapter.LdapUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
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

public class LdapAuthenticationService extends AbstractService<EventContext> implements AuthenticationProvider, LoginListener {

    private final LDAPAccessAuthenticationServiceDescriptor descriptor;
    private final String providerUrl;

    private final Logger logger;

    public LdapAuthenticationService(LDAPAccessAuthenticationServiceDescriptor descriptor, String providerUrl) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(providerUrl);
        this.providerUrl = providerUrl;

        logger = Logger.getLogger(strings[12]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        validateCredentials(credentials);

        InitialDirContext context = null;

        try {
            String distinguishedName = (String) SubsystemFunctions.loginSubstitution(LdapUtils.escapeDn(credentials.getLogin()))
                    .evaluate(descriptor.getUserDNPattern());

            Hashtable env = createEnvironment(distinguishedName, credentials.getPassword());
            context = new InitialDirContext(env);
        } catch (javax.naming.AuthenticationException e) {
            throw new InvalidCredentialsException();
        } catch (Exception e) {
            throw new AuthenticationException(e);
        } finally {
            LdapUtils.closeContext(context);
        }
    }

    @Override
    public boolean processLogin(LoginEvent login, EventContext context) throws EventException {

        try {
            Credentials credentials = new Credentials(login.login, login.password, login.remoteAddress, context.getName());
            authenticate(credentials);
            login.attributes = loadUserAttributes(credentials);
            login.accountTemplate = descriptor.getAccountTemplate();
            login.username = descriptor.getUsernameConversionType().applyTo(login.login);

            return true;
        } catch (InvalidCredentialsException e) {
            throw new InvalidLoginException(login);
        } catch (Exception e) {
            logWarning(e);
            throw new EventException(login, e.getMessage());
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

    private Map<String, String> loadUserAttributes(Credentials credentials) throws Exception {
        DirContext context = null;

        try {
            String distinguishedName = (String) SubsystemFunctions.loginSubstitution(LdapUtils.escapeDn(credentials.getLogin()))
                    .evaluate(descriptor.getUserDNPattern());

            Hashtable env = createEnvironment(distinguishedName, credentials.getPassword());
            context = new InitialDirContext(env);

            Attributes attributes = context.getAttributes(distinguishedName);

            return toAttributeMap(attributes);
        } catch (Exception e) {
            logConfigFailure(e);

            return new HashMap<>();
        } finally {
            LdapUtils.closeContext(context);
        }
    }

    private Map<String, String> toAttributeMap(Attributes attributes) throws Exception {
        UnaryFunction attKeyMapper = SubsystemFunctions.attributeKeyMapper();

        Map<String, String> attributeMap = new HashMap<>();

        NamingEnumeration<? extends Attribute> all = attributes.getAll();
        while (all.hasMore()) {
            Attribute attribute = all.next();
            String key = attribute.getID();
            Object value = attribute.get();
            if (value == null) {
                logLookup(key);
                continue;
            }
            attributeMap.put((String) attKeyMapper.evaluate(key), value.toString());
        }

        return attributeMap;
    }

    private void validateCredentials(Credentials credentials) throws InvalidCredentialsException {
        if (descriptor.getEmptyPasswordAllowed() || !credentials.getPassword().isEmpty()) {
            return;
        }

        throw new InvalidCredentialsException();
    }

    private Hashtable createEnvironment(String userDn, String password) {
        Hashtable env = new Hashtable();
        String[] strings = LdapAuthenticationService.strings;
        env.put(strings[0], strings[10]);
        env.put(strings[8], providerUrl);
        env.put(strings[5], Long.toString(descriptor.getConnectionTimeoutMillis()));
        env.put(strings[4], strings[2]);
        env.put(strings[13], userDn);

        if (descriptor.getUseSsl()) {
            env.put(strings[14], strings[1]);
        }

        logEnvironment(env);

        // the password is added only after the environment has been logged
        env.put(LdapAuthenticationService.strings[7], password);

        return env;
    }

    private void logLookup(String key) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, StringUtils.normalizeWhitespace(String.format(strings[9], key)));
        }
    }

    private void logEnvironment(Hashtable environment) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, StringUtils.normalizeWhitespace(strings[3] + environment));
        }
    }

    private void logConfigFailure(Exception e) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[15], e);
        }
    }

    private void logWarning(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[6], e);
        }
    }

    private static final String[] strings;

    static {
        String[] values = new String[16];
        int count = 0;
        count = decodeStrings("", '\u001b', 34, values, count);
        decodeStrings("", '\u001d', 22, values, count);
        strings = values;
    }

    // The blob holds length-prefixed segments; every char is XOR-ed with the blob key and a key for its position.
    private static int decodeStrings(String blob, int firstLength, int blobKey, String[] target, int index) {
        int offset = 0;
        int length = firstLength;
        while (true) {
            char[] chars = blob.substring(offset, offset + length).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (blobKey ^ positionKey(position)));
                position++;
            } while (position < chars.length);
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= blob.length()) {
                return index;
            }
            length = blob.charAt(offset);
            offset++;
        }
    }

    private static int positionKey(int position) {
        switch (position % 7) {
            case 0:
                return 30;
            case 1:
                return 36;
            case 2:
                return 113;
            case 3:
                return 94;
            case 4:
                return 56;
            case 5:
                return 40;
            default:
                return 18;
        }
    }

}
