package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.AuthenticationEvent;
import com.elrorio.inet.mft.AuthenticationEventListener;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.ConfirmationService;
import com.elrorio.inet.mftserver.operation.authentication.user.CustomUserConfirmationServiceConfiguration;
import com.elrorio.util.AuthenticationFailedException;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UserConfirmationServiceAdapter extends AbstractService<EventContext> implements ConfirmationService2, AuthenticationEventListener {

    private final CustomUserConfirmationServiceConfiguration configuration;
    private final ConfirmationService confirmationService;
    private final Logger logger;
    private static final String[] messages;

    public UserConfirmationServiceAdapter(CustomUserConfirmationServiceConfiguration configuration, ConfirmationService confirmationService) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(confirmationService);
        this.confirmationService = confirmationService;
        logger = Logger.getLogger(messages[2]);
    }
    
    @Override
    public UserConfirmationServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void confirmUser(AuthenticationEvent event, EventContext eventSource) throws AuthenticationFailedException {
        try {
            confirmationService.confirm(event.login, event.password, event.address);
        } catch (Exception e) {
            logFailure(e);
            throw new AuthenticationFailedException(event, messages[1]);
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
        EventContext eventSource = context;
        eventSource.attach(this, AuthenticationEvent.class);
    }

    protected void detachListener() {
        EventContext eventSource = context;
        eventSource.detach(this, AuthenticationEvent.class);
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[0], e);
        }
    }

    // Decodes the obfuscated, length-prefixed message strings.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0019';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (35 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }

}
