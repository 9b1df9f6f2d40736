package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.UserConfirmationEvent;
import com.elrorio.inet.mft.UserConfirmationListener;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.ConfirmationService;
import com.elrorio.inet.mftserver.operation.authentication.user.CustomUserConfirmationServiceConfiguration;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A CustomUserConfirmationService delegates to a com.elrorio.inet.mftserver.operation.authentication.ConfirmationService object for confirmation.
 */
public class CustomUserConfirmationService extends AbstractService<EventContext> implements UserConfirmer, UserConfirmationListener {

    private final CustomUserConfirmationServiceConfiguration configuration;
    private final ConfirmationService confirmationService;
    private final Logger logger;

    public CustomUserConfirmationService(CustomUserConfirmationServiceConfiguration configuration, ConfirmationService confirmationService) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(confirmationService);
        this.confirmationService = confirmationService;

        this.logger = Logger.getLogger(messages[1]);
    }

    @Override
    public UserConfirmationServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void onUserConfirmation(UserConfirmationEvent event, EventContext context) throws EventException {
        try {
            confirmationService.confirm(event.login, event.password, event.clientInfo);
        } catch (Exception e) {
            logFailure(e);
            throw new EventException(event, messages[0]);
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
        context.attach(this, UserConfirmationEvent.class);
    }

    protected void detachListener() {
        context.detach(this, UserConfirmationEvent.class);
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[2], e);
        }
    }

    private static final String[] messages;

    // Decodes the packed message table: length-prefixed segments, each XOR-masked.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0019';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (107 ^ mask));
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
