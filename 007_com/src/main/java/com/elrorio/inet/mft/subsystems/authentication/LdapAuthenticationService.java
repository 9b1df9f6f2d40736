package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.ChannelValue;
import com.elrorio.inet.LoginEvent;
import com.elrorio.inet.LoginListener;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.MailAddressEvaluators;
import com.elrorio.inet.mftserver.adapter.LdapUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.LoginException;
import com.elrorio.util.Parameters;

import com.elrorio.util.service.AbstractService;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.directory.InitialDirContext;

public class LdapAuthenticationService extends AbstractService<EventContext> implements DescriptorProvider, LoginListener {

    private final LDAPAccessAuthenticationServiceDescriptor descriptor;
    private final String baseDn;
    private final Logger logger;
    private static final String[] STRINGS;

    // Decodes the obfuscated string table in two passes.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = '\u0006';
        int key = 14;
        int position = -1;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '6';
            key = 86;
            position = -1;
        }
        STRINGS = decoded;
    }

    public LdapAuthenticationService(LDAPAccessAuthenticationServiceDescriptor descriptor, String baseDn) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(baseDn);
        this.baseDn = baseDn;
        logger = Logger.getLogger(STRINGS[7]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        checkEmptyPassword(credentials);
        InitialDirContext context = null;
        try {
            Hashtable environment = buildEnvironment(
                    (String) MailAddressEvaluators.forValue(LdapUtils.escapeDn(credentials.getLogin()))
                            .evaluate(descriptor.getUserDNPattern()),
                    credentials.getPassword());
            context = new InitialDirContext(environment);
        } catch (javax.naming.AuthenticationException e) {
            throw new InvalidCredentialsException();
        } catch (Exception e) {
            throw new AuthenticationException(e);
        } finally {
            LdapUtils.closeContext(context);
        }
    }

    @Override
    public boolean onLogin(LoginEvent evt, EventContext eventContext) throws LoginException {
        try {
            authenticate(new Credentials(evt.username, evt.password, evt.clientAddress, eventContext.getName()));
            evt.accountTemplate = descriptor.getAccountTemplate();
            evt.effectiveUsername = descriptor.getUsernameConversionType().applyTo(evt.username);
            return true;
        } catch (InvalidCredentialsException e) {
            throw new ChannelValue(evt);
        } catch (Exception e) {
            logFailure(e);
            throw new LoginException(evt, e.getMessage());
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
        serviceContext.attach(this, LoginEvent.class);
    }

    protected void detachListener() {
        serviceContext.detach(this, LoginEvent.class);
    }

    private void checkEmptyPassword(Credentials credentials) throws InvalidCredentialsException {
        if (!descriptor.getEmptyPasswordAllowed() && credentials.getPassword().isEmpty()) {
            throw new InvalidCredentialsException();
        }
    }

    private Hashtable buildEnvironment(String login, String password) {
        Hashtable env = new Hashtable();
        env.put(STRINGS[11], STRINGS[3]);
        env.put(STRINGS[9], baseDn);
        env.put(STRINGS[5], Long.toString(descriptor.getConnectionTimeoutMillis()));
        env.put(STRINGS[4], STRINGS[0]);
        env.put(STRINGS[1], login);
        if (descriptor.getUseSsl()) {
            env.put(STRINGS[2], STRINGS[13]);
        }
        logEnvironment(env);
        env.put(STRINGS[10], password);
        return env;
    }

    private void logEnvironment(Hashtable env) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[12] + env);
        }
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[6], e);
        }
    }
}
