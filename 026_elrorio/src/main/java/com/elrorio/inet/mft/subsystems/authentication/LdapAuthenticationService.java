package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.RejectedAuthenticationException;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.AuthenticationRequestListener;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.EmailAddressFilter;
import com.elrorio.inet.mftserver.adapter.AdapterUtils;
import com.elrorio.util.EventException;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import com.elrorio.util.service.AbstractService;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.directory.InitialDirContext;

public class LdapAuthenticationService extends AbstractService<EventContext> implements AuthenticationProvider,
        AuthenticationRequestListener {

    private final LDAPAccessAuthenticationServiceDescriptor descriptor;
    private final String url;
    private final Logger logger;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0018';
        int offset = -1;
        outer:
        while (true) {
            int seed = 7;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int currentSeed = seed;
                boolean check = charCount > 1;
                while (true) {
                    if (check) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '!';
                                    offset = -1;
                                    break;
                            }
                            seed = 83;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        check = false;
                        continue;
                    }
                    int index = position;
                    int mask = currentSeed;
                    while (true) {
                        int key;
                        switch (position % 7) {
                            case 0:
                                key = 87;
                                break;
                            case 1:
                                key = 125;
                                break;
                            case 2:
                                key = 64;
                                break;
                            case 3:
                                key = 17;
                                break;
                            case 4:
                                key = 39;
                                break;
                            case 5:
                                key = 28;
                                break;
                            default:
                                key = 17;
                                break;
                        }
                        chars[index] = (char) (chars[index] ^ (mask ^ key));
                        position++;
                        if (currentSeed != 0) {
                            check = true;
                            break;
                        }
                        index = currentSeed;
                        mask = currentSeed;
                    }
                }
            }
        }
        strings = decoded;
    }

    public LdapAuthenticationService(LDAPAccessAuthenticationServiceDescriptor descriptor, String url) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(url);
        this.url = url;
        logger = Logger.getLogger(strings[2]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return this.descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        checkCredentials(credentials);
        InitialDirContext dirc = null;
        try {
            Hashtable<String, Object> environment = buildEnvironment(
                    (String) EmailAddressFilter.of(
                            AdapterUtils.forLogin(credentials.getLogin())).evaluate(
                            descriptor.getUserDNPattern()), credentials.getPassword());
            dirc = new InitialDirContext(environment);
        } catch (javax.naming.AuthenticationException e) {
            throw new InvalidCredentialsException();
        } catch (Exception e) {
            throw new AuthenticationException(e);
        } finally {
            AdapterUtils.closeQuietly(dirc);
        }
    }

    @Override
    public boolean authenticateRequest(AuthenticationRequest authenticationRequest, EventContext context)
            throws EventException {
        try {
            authenticate(new Credentials(authenticationRequest.login, authenticationRequest.password,
                    authenticationRequest.address, context.getName()));
            authenticationRequest.accountTemplate = descriptor.getAccountTemplate();
            authenticationRequest.username = descriptor.getUsernameConversionType()
                    .applyTo(authenticationRequest.login);
            return true;
        } catch (InvalidCredentialsException e) {
            throw new RejectedAuthenticationException(authenticationRequest);
        } catch (Exception e) {
            logError(e);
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

    private Hashtable<String, Object> buildEnvironment(String dn, String password) {
        Hashtable<String, Object> environment = new Hashtable<String, Object>();
        environment.put(strings[4], strings[1]);
        environment.put(strings[0], url);
        environment.put(strings[12],
                (Long.toString(descriptor.getConnectionTimeoutMillis())));
        environment.put(strings[5], strings[9]);
        environment.put(strings[7], dn);
        if (descriptor.getUseSsl()) {
            environment.put(strings[10], strings[13]);
        }
        // logged before the password is added
        logEnvironment(environment);
        environment.put(strings[8], password);
        return environment;
    }

    private void logEnvironment(Hashtable<String, Object> environment) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[11] + environment);
        }
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[6], e);
        }
    }

}
