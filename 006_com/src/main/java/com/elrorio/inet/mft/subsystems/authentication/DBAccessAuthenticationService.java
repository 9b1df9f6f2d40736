package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationRejectedException;
import com.elrorio.inet.AuthenticationRequestEvent;
import com.elrorio.inet.AuthenticationRequestListener;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.util.DatabaseUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A DBAccessAuthenticationService authenticates users by opening a database connection with their credentials.
 */
public class DBAccessAuthenticationService extends AbstractService<EventContext> implements Authenticator, AuthenticationRequestListener {

    private final DBAccessAuthenticationServiceDescriptor descriptor;
    private final Logger logger;

    public DBAccessAuthenticationService(DBAccessAuthenticationServiceDescriptor descriptor) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        this.logger = Logger.getLogger(messages[0]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            DatabaseUtils.openConnection(descriptor.getUrl(), credentials.getLogin(), credentials.getPassword()).close();
        } catch (Exception e) {
            throw new InvalidCredentialsException();
        }
    }

    @Override
    public boolean onAuthenticationRequest(AuthenticationRequestEvent event, EventContext context) throws EventException {
        try {
            authenticate(new Credentials(event.login, event.password, event.clientInfo, context.getName()));
            event.accountTemplate = descriptor.getAccountTemplate();
            event.username = descriptor.getUsernameConversionType().applyTo(event.login);

            return true;
        } catch (InvalidCredentialsException e) {
            throw new AuthenticationRejectedException(event);
        } catch (Exception e) {
            logFailure(e);
            throw new EventException(event, e.getMessage());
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
        context.attach(this, AuthenticationRequestEvent.class);
    }

    protected void detachListener() {
        context.detach(this, AuthenticationRequestEvent.class);
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[1], e);
        }
    }

    private static final String[] messages;

    // Decodes the packed message table: length-prefixed segments, each XOR-masked.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '5';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (34 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        messages = decoded;
    }
}
