package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.OtpConfirmationRequiredException;
import com.elrorio.inet.mft.UserConfirmationEvent;
import com.elrorio.inet.mft.UserConfirmationListener;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;
import com.warrenstrange.googleauth.GoogleAuthenticator;
import com.warrenstrange.googleauth.GoogleAuthenticatorKey;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OtpConfirmationService extends AbstractService<EventContext> implements UserConfirmationService, UserConfirmationListener {

    private static final String[] SERVICE_NAMES;

    private final UserConfirmationServiceConfiguration configuration;

    private final Logger logger;

    private static final String[] STRINGS;

    public OtpConfirmationService(UserConfirmationServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);

        this.configuration = configuration;
        logger = Logger.getLogger(STRINGS[2]);
    }

    @Override
    public UserConfirmationServiceConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Verifies the one-time password, or asks for confirmation with the user's shared secret
     * (a new one when the user has none yet).
     */
    @Override
    public synchronized void confirm(UserConfirmationEvent event, EventContext context) throws EventException {
        if (!ArrayUtil.contains(SERVICE_NAMES, event.serviceName.toUpperCase(Locale.ENGLISH))) {
            return;
        }

        GoogleAuthenticator gAuth = new GoogleAuthenticator();
        try {
            if (event.credentials instanceof OtpCredentials) {
                OtpCredentials credentials = (OtpCredentials) event.credentials;
                boolean isOtpAuthorized = gAuth.authorize(credentials.sharedSecret, credentials.verificationCode);

                if (!isOtpAuthorized) {
                    throw new Exception(STRINGS[4]);
                }
            } else if(event.user.getOtpSharedSecret() != null) {
                throw new OtpConfirmationRequiredException(event, event.user.getOtpSharedSecret());
            } else {
                GoogleAuthenticatorKey key = gAuth.createCredentials();
                throw new OtpConfirmationRequiredException(event, key.getKey());
            }
        } catch (OtpConfirmationRequiredException e) {
            throw e;
        } catch (Exception e) {
            logFailure(e);
            throw new EventException(event, STRINGS[0]);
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
        this.context.attach(this, UserConfirmationEvent.class);
    }

    protected void detachListener() {
        this.context.detach(this, UserConfirmationEvent.class);
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[0], e);
        }
    }

    // Decodes the string table: chunks of the encoded text, each chunk followed by the length of the next one.
    static {
        String[] strings = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = '\u0019';
        int key = 52;
        boolean secondPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings come from a second encoded block with its own key
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0004';
            key = 58;
            secondPart = true;
            offset = -1;
        }
        STRINGS = strings;
        SERVICE_NAMES = new String[]{STRINGS[3], STRINGS[1]};
    }

}
