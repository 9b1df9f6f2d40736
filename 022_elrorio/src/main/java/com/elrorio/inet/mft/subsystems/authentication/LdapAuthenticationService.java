package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationRejectedException;
import com.elrorio.inet.AuthenticationRequestEvent;
import com.elrorio.inet.AuthenticationRequestHandler;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubstitutionUtils;
import com.elrorio.inet.mftserver.adapter.NamingUtil;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestProcessingException;

import com.elrorio.util.service.AbstractService;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.directory.InitialDirContext;

public class LdapAuthenticationService extends AbstractService<EventBus> implements AuthenticationService, AuthenticationRequestHandler {

    private final LDAPAccessAuthenticationServiceDescriptor descriptor;
    private final String serverUrl;
    private final Logger logger;
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[14];
        int index = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '6';
        int position = -1;
        outer: while (true) {
            int key = 10;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int pass = mode;
                int passCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int offset = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyValue = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= offset) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (pass) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = ' ';
                                    position = -1;
                                    break;
                            }
                            key = 63;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int currentKey = keyCopy;
                    char[] target = buffer;
                    int charIndex = offset;
                    while (true) {
                        char[] targetCopy = target;
                        int charIndexCopy = charIndex;
                        int keyForChar = currentKey;
                        char current = target[charIndex];
                        int mask;
                        switch (offset % 7) {
                            case 0:
                                mask = 16;
                                break;
                            case 1:
                                mask = 103;
                                break;
                            case 2:
                                mask = 119;
                                break;
                            case 3:
                                mask = 109;
                                break;
                            case 4:
                                mask = 80;
                                break;
                            case 5:
                                mask = 82;
                                break;
                            default:
                                mask = 34;
                                break;
                        }
                        targetCopy[charIndexCopy] = (char) (current ^ (keyForChar ^ mask));
                        offset++;
                        if (keyCopy != 0) {
                            pending = 1;
                            break;
                        }
                        currentKey = keyCopy;
                        target = buffer;
                        charIndex = keyCopy;
                    }
                }
            }
        }
    }

    public LdapAuthenticationService(LDAPAccessAuthenticationServiceDescriptor descriptor, String serverUrl) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(serverUrl);
        this.serverUrl = serverUrl;
        logger = Logger.getLogger(strings[3]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        validateCredentials(credentials);
        InitialDirContext ldapContext = null;
        try {
            String login = NamingUtil.escapeDn(credentials.getLogin());
            String userDNPattern = (String) SubstitutionUtils.pathSubstitution(login).evaluate(descriptor.getUserDNPattern());
            Hashtable environment = buildContextEnvironment(userDNPattern, credentials.getPassword());
            ldapContext = new InitialDirContext(environment);
        } catch(javax.naming.AuthenticationException ae) {
            throw new InvalidCredentialsException();
        } catch(Exception e) {
            throw new AuthenticationException(e);
        } finally {
           NamingUtil.closeContext(ldapContext);
        }
    }

    @Override
    public boolean authenticateUser(AuthenticationRequestEvent authenticationRequestEvent, EventBus eventBus) throws RequestProcessingException {
        try {
            Credentials credentials =
                    new Credentials(authenticationRequestEvent.login, authenticationRequestEvent.password,
                            authenticationRequestEvent.clientAddress, eventBus.getName());
            authenticate(credentials);
            authenticationRequestEvent.accountTemplate = descriptor.getAccountTemplate();
            authenticationRequestEvent.username =
                    descriptor.getUsernameConversionType().convert(authenticationRequestEvent.login);
        } catch (InvalidCredentialsException ice) {
            throw new AuthenticationRejectedException(authenticationRequestEvent);
        } catch (Exception e) {
            logFailure(e);
            throw new RequestProcessingException(authenticationRequestEvent, e.getMessage());
        }
        return true;
    }

    @Override
    protected void actualStart() throws Exception {
        registerListener();
    }

    @Override
    protected void actualStop() {
        unregisterListener();
    }

    protected void registerListener() {
        ((EventBus) this.config).subscribe(this, AuthenticationRequestEvent.class);
    }

    protected void unregisterListener() {
        ((EventBus) this.config).unsubscribe(this, AuthenticationRequestEvent.class);
    }

    private void validateCredentials(Credentials credentials) throws InvalidCredentialsException {
        if (descriptor.getEmptyPasswordAllowed()) {
            return;
        }

        if (!credentials.getPassword().isEmpty()) {
            return;
        }

        throw new InvalidCredentialsException();
    }
    
    private Hashtable buildContextEnvironment(String userDN, String password) {
        Hashtable environment = new Hashtable();
        environment.put(strings[10], strings[7]);
        environment.put(strings[1], serverUrl);
        environment.put(strings[13], Long.toString(descriptor.getConnectionTimeoutMillis()));
        environment.put(strings[8], strings[11]);
        environment.put(strings[2], userDN);
        if (descriptor.getUseSsl()) {
            environment.put(strings[4], strings[9]);
        }
        logEnvironment(environment);
        environment.put(strings[12], password);
        return environment;
    }

    private void logEnvironment(Hashtable environment) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[0] + environment);
        }
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[6], e);
        }
    }

}
