/*
 * Confirms requests of selected types with time-based one-time passwords from GoogleAuthenticator.
 * Once started, the service registers with its context for ConfirmationRequest events, and it
 * unregisters on stop. confirm either checks a submitted code against the supplied shared secret,
 * or, when no OTP credentials came with the request, throws ConfirmationException carrying a
 * secret for the caller to use. Other failures are logged at FINE and rethrown as EventException.
 * Messages, the logger name and the allowed type names come from a string table built when the
 * class loads.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.ConfirmationException;
import com.elrorio.inet.mft.ConfirmationHandler;
import com.elrorio.inet.mft.ConfirmationRequest;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.EventException;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;
import com.warrenstrange.googleauth.GoogleAuthenticator;
import com.warrenstrange.googleauth.GoogleAuthenticatorKey;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OtpAuthenticationService extends AbstractService<EventContext> implements OtpAuthenticator, ConfirmationHandler {


    private final UserConfirmationServiceConfiguration configuration;
    private final Logger logger;
    /**
     * confirm upper-cases the request type before looking it up here, so only upper-case entries
     * can ever match.
     */
    private static final String[] allowedNames;

    /**
     * Five slots, filled by the two decodeStrings calls below.
     */
    private static final String[] strings;

    // Decodes the class's string constants.
    static {
        String[] decoded = new String[5];
        // The second call starts at the count the first returns, so the two runs fill consecutive
        // slots.
        int count = decodeStrings("", '\u0019', 82, decoded, 0);
        decodeStrings("", '5', 77, decoded, count);
        strings = decoded;
    }

    /**
     * Reads segments whose first length is given and whose later lengths are the char after each
     * segment, XORs each char with seed ^ mask (mask cycling through seven values by position),
     * and returns the next free index.
     */
    private static int decodeStrings(String encoded, char length, int seed, String[] target, int index) {
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
            } while (++i < chars.length);
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(pos);
        }
    }


    static {
        // Static initializers run in textual order, so this must stay after the block that fills
        // strings.
        allowedNames = new String[]{strings[2],strings[1]};
    }

    public OtpAuthenticationService(UserConfirmationServiceConfiguration configuration) {

        Parameters.assertNotNull(configuration);

        this.configuration = configuration;
        logger = Logger.getLogger(strings[3]);
    }

    @Override
    public UserConfirmationServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public synchronized void confirm(ConfirmationRequest confirmationRequest, EventContext eventContext) throws EventException {
        // Requests of any other type return without being confirmed.
        if (!ArrayUtils.contains(allowedNames, confirmationRequest.type.toUpperCase())) {
            return;
        }

        GoogleAuthenticator gAuth = new GoogleAuthenticator();

        try {
            if (confirmationRequest.credentials instanceof  OtpCredentials) {
                OtpCredentials credentials = (OtpCredentials) confirmationRequest.credentials;
                // A false result throws a plain Exception, which the generic catch turns into an
                // EventException.
                if(!gAuth.authorize(credentials.sharedSecret, credentials.verificationCode)) {
                    throw new Exception(strings[4]);
                }
            } else {
                String otpSharedSecret;
                // The account's existing secret is reused when present; otherwise a new key is
                // generated, though nothing here stores it.
                if ((otpSharedSecret = confirmationRequest.account.getOtpSharedSecret())!=null){
                    throw new ConfirmationException(confirmationRequest, otpSharedSecret);
                } else {
                    GoogleAuthenticatorKey key = gAuth.createCredentials();
                    throw new ConfirmationException(confirmationRequest, key.getKey());
                }
            }
        } catch (ConfirmationException e) {
            // Rethrown as is, so the generic catch below does not wrap it.
            throw e;
        } catch (Exception e) {
            logError(e);
            // The cause is only logged, not attached to the thrown EventException.
            throw new EventException(confirmationRequest, strings[0]);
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
        // actualStart and actualStop pair this with detachListener.
        context.attach(this, ConfirmationRequest.class);
    }

    protected void detachListener() {
        context.detach(this, ConfirmationRequest.class);
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[0], e);
        }
    }
}
