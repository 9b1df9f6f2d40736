package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.InetNotice;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.AuthenticationRequestListener;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.MailAddressEvaluators;
import com.elrorio.inet.mftserver.adapter.LdapUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;

import com.elrorio.util.service.AbstractService;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.directory.InitialDirContext;

/**
 * Uses LDAP as a credential store to authenticate given credentials.
 */
public class LdapAuthenticationService extends AbstractService<EventContext> implements AuthenticationProvider, AuthenticationRequestListener {

    private final LDAPAccessAuthenticationServiceDescriptor descriptor;
    private final String providerUrl;

    private final Logger logger;

    public LdapAuthenticationService(LDAPAccessAuthenticationServiceDescriptor descriptor, String providerUrl) {

        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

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

        checkPasswordPresent(credentials);

        InitialDirContext initialDirContext = null;
        try {
            String dn = (String) MailAddressEvaluators.forLogin(
                    LdapUtils.escapeDN(credentials.getLogin())
            ).evaluate(descriptor.getUserDNPattern());
            Hashtable environment = buildEnvironment(dn, credentials.getPassword());
            initialDirContext = new InitialDirContext(environment);
        } catch (javax.naming.AuthenticationException e) {
            throw new InvalidCredentialsException();
        } catch (Exception e) {
            throw new AuthenticationException(e);
        } finally {
            LdapUtils.closeContext(initialDirContext);
        }
    }

    @Override
    public boolean authenticateRequest(AuthenticationRequest f, EventContext myServiceProvider) throws EventException {

        try {
            authenticate(new Credentials(f.login, f.password, f.clientInfo, myServiceProvider.getName()));
            f.accountTemplate = descriptor.getAccountTemplate();
            f.userName = descriptor.getUsernameConversionType().convert(f.login);
            return true;
        } catch (InvalidCredentialsException e) {
            throw new InetNotice(f);
        } catch (Exception e) {
            logError(e);
            throw new EventException(f, e.getMessage());
        }
    }

    @Override
    protected void actualStart() throws Exception {

        attachToContext();
    }

    @Override
    protected void actualStop() {

        detachFromContext();
    }

    protected void attachToContext() {
        provider.attach(this, AuthenticationRequest.class);
    }

    protected void detachFromContext() {
        provider.detach(this, AuthenticationRequest.class);
    }

    private void checkPasswordPresent(
            Credentials credentials) throws InvalidCredentialsException {
        try {
            if (descriptor.getEmptyPasswordAllowed() ||
                    !credentials.getPassword().isEmpty())
                return;

            throw new InvalidCredentialsException();
        } catch (InvalidCredentialsException e) {
            throw passThrough(e);
        }
    }

    private static InvalidCredentialsException passThrough(
            InvalidCredentialsException e) {
        return e;
    }

    private Hashtable buildEnvironment(String userDN, String password) {

        Hashtable environment = new Hashtable();

        String[] hashTableString = strings;

        environment.put(hashTableString[9], hashTableString[6]);

        environment.put(hashTableString[4], providerUrl);

        environment.put(hashTableString[5], Long.toString(descriptor.getConnectionTimeoutMillis()));

        environment.put(hashTableString[1], hashTableString[0]);

        environment.put(hashTableString[12], userDN);

        if (descriptor.getUseSsl()) {
            environment.put(hashTableString[10], hashTableString[3]);
        }

        // logged before the password is added
        logEnvironment(environment);

        environment.put(strings[8], password);

        return environment;
    }

    private void logEnvironment(Hashtable environment) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, strings[11] + environment);
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[2], e);
    }


    private static final String[] strings;

    static {
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0006';
        int offset = -1;
        decode: while (true) {
            int seed = 23;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int state = -1;
            while (true) {
                int currentState = state;
                int stateCopy = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seedValue = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int remaining = limit;
                        char[] bufferRef = buffer;
                        int seedRef = seedValue;
                        limit = remaining;
                        if (remaining <= position) {
                            String value = new String(buffer).intern();
                            int lastLimit = limit;
                            switch (currentState) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u001e';
                                    offset = -1;
                                    break;
                            }
                            seed = 1;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            state = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mask = seedValue;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char[] targetChars = target;
                        int targetIndex = index;
                        int maskValue = mask;
                        char original = target[index];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 37;
                                break;
                            case 1:
                                salt = 47;
                                break;
                            case 2:
                                salt = 37;
                                break;
                            case 3:
                                salt = 53;
                                break;
                            case 4:
                                salt = 9;
                                break;
                            case 5:
                                salt = 4;
                                break;
                            default:
                                salt = 12;
                                break;
                        }
                        targetChars[targetIndex] = (char) (original ^ (maskValue ^ salt));
                        position++;
                        if (seedValue != 0) {
                            pending = 1;
                            break;
                        }
                        mask = seedValue;
                        target = buffer;
                        index = seedValue;
                    }
                }
            }
        }
    }
}
