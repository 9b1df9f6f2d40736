/*
 * Checks one-time codes for authentication requests whose protocol is in a fixed set, listening
 * for AuthenticationRequest events on the event context while the service is started. With OTP
 * credentials, the code is checked against the user's stored shared secret, or else the secret
 * sent with the credentials. A mismatch or any other error is logged at FINE and turned into an
 * EventException. Without OTP credentials, it throws an MftAuthenticationException carrying the
 * stored secret or a newly generated one. All strings come from a static table filled once at
 * class load.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.AuthenticationListener;
import com.elrorio.inet.mft.AuthenticationRequest;
import com.elrorio.inet.mft.MftAuthenticationException;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;
import com.warrenstrange.googleauth.GoogleAuthenticator;
import com.warrenstrange.googleauth.GoogleAuthenticatorKey;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserConfirmationService extends AbstractService<EventContext> implements ChannelNotFoundException, AuthenticationListener {

    /**
     * Protocol names this service acts on, taken from slots 2 and 3 of the string table and
     * compared with the upper-cased request protocol.
     */
    private static final String[] enabledUsers;
    private static final String[] messages;

    private final Logger logger;
    private final UserConfirmationServiceConfiguration configuration;

    static {
        // The first decode call returns the next free slot, so the second call fills the slots
        // after it; five slots hold everything both calls produce.
        String[] decoded = new String[5];
        int count = decode(decoded, 0, "", 25, 89);
        decode(decoded, count, "", 3, 71);
        messages = decoded;
        enabledUsers = new String[]{messages[2], messages[3]};
    }

    public UserConfirmationService(UserConfirmationServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        // The logger name comes from the string table, which static initialisation fills before
        // any constructor runs.
        logger = Logger.getLogger(messages[4]);
    }

    @Override
    public UserConfirmationServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public synchronized void authenticate(AuthenticationRequest authReq, EventContext source) throws EventException {
        // Requests for other protocols return at once with no effect. Locale.ENGLISH keeps
        // upper-casing independent of the default locale, for example the Turkish dotted i.
        if (!ArrayFormatter.contains(enabledUsers, authReq.protocol.toUpperCase(Locale.ENGLISH)))
            return;

        GoogleAuthenticator googleAuthenticator = new GoogleAuthenticator();
        try {
            if(authReq.credentials instanceof OtpCredentials) {
                OtpCredentials otpCredentials = (OtpCredentials)authReq.credentials;
                // A secret stored on the user takes precedence over one sent by the client, and a
                // null user falls back to the client's secret.
                String storedSecret = authReq.user != null ? authReq.user.getOtpSharedSecret() : null;
                String sharedSecret = storedSecret != null ? storedSecret : otpCredentials.sharedSecret;
                boolean otpAuthorized = googleAuthenticator.authorize(sharedSecret, otpCredentials.verificationCode);
                if (!otpAuthorized) {
                    throw new Exception(messages[1]);
                }
                // Returning without throwing is the only way this method accepts a request.
                return;
            }

            // No code supplied yet: ask for one, passing along the stored or a newly generated shared secret
            if(authReq.user.getOtpSharedSecret() != null) {
                throw new MftAuthenticationException(authReq, authReq.user.getOtpSharedSecret());
            } else {
                GoogleAuthenticatorKey credentials = googleAuthenticator.createCredentials();
                throw new MftAuthenticationException(authReq, credentials.getKey());
            }
        } catch (MftAuthenticationException e) {
            throw e;
        } catch (Exception e) {
            // A rejected code and an unexpected failure both end in the same EventException
            // message, and the cause is visible only in FINE logging.
            logException(e);
            throw new EventException(authReq, messages[1]);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        // Start and stop pair attach and detach for the same event type, so a stopped service gets
        // no requests.
        attachToContext();
    }

    @Override
    protected void actualStop() {
        detachFromContext();
    }

    protected void attachToContext() {
        context.attach(this, AuthenticationRequest.class);
    }

    protected void detachFromContext() {
        context.detach(this, AuthenticationRequest.class);
    }

    private void logException(Exception ex) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[0], ex);
        }
    }

    // Decodes length-prefixed chunks of an encoded string into consecutive slots of the target array
    private static int decode(String[] target, int index, String encoded, int firstLength, int key) {
        // Each character is XORed with the call's key combined with a mask entry chosen by its
        // position modulo 7, so position 8 uses the second entry.
        int[] mask = {20, 23, 46, 11, 21, 60, 121};
        int position = 0;
        int length = firstLength;
        while (true) {
            // The first chunk's length is given by the caller, and each later chunk's length is
            // the single character that comes before it.
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            // After the last chunk, the next unused index is returned so a further call can
            // continue from it.
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

}
