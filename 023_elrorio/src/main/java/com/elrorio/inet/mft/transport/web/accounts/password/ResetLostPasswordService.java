/*
 * Manages lost-password challenges end to end. The constructor loads the challenge store from a
 * data file and binds this service on the event context for service-action, challenge-lookup and
 * reset events. A service-action event registers this service for LostPasswordRequest on that
 * domain, together with a per-domain password-change handler. A lost-password request creates a
 * random challenge, saves it, e-mails a link that carries its id, and persists the store. A reset
 * request sets the new password through a CredentialEvent, marks the challenge used and keeps it
 * for one more hour. Every change to the repository happens while holding the repository's lock.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.mft.common.DomainLookup;
import com.elrorio.inet.mft.common.MailTemplate;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.server.BaseManagementServer;
import com.elrorio.inet.mft.management.server.ServiceActionEvent;
import com.elrorio.inet.mft.management.server.EventBindingRequestHandler;
import com.elrorio.inet.mft.MailSender;
import com.elrorio.inet.mft.security.PasswordChangeHandler;
import com.elrorio.inet.CredentialEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.Settings;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFile;

import java.io.IOException;
import java.net.URI;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;

public class ResetLostPasswordService extends BaseManagementServer implements EventBindingRequestHandler, LostPasswordRequest.Handler, ResetPasswordRequest.Handler, GetChallengeRequest.Handler {

    private static final String RESET_PASSWORD_PATTERN;
    private static final String DEFAULT_SUBJECT;
    private static final String DEFAULT_BODY;
    private static final String RESET_PASSWORD_PATH;
    private static final String PARAM_CHALLENGE = "";

    /**
     * One generator is shared by all challenge creations.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Also serves as the lock that serialises the put, remove and store sequences of the two
     * handlers that change challenges.
     */
    private final ChallengeRepository repository;
    private static final String[] decodedStrings;

    public ResetLostPasswordService(EventContext context, DataFile challengesFile) throws IOException {
        super(context);
        this.repository = new ChallengeRepository(challengesFile);
        // Binding happens after the repository is assigned, so no handler can run against an unset
        // repository.
        bindEvents();
    }

    public void handle(ServiceActionEvent event) {
        Domain domain = event.getService();
        domain.bind(LostPasswordRequest.class, this);
        // This handler receives the CredentialEvent that handle(ResetPasswordRequest) raises for
        // this domain.
        domain.bind(CredentialEvent.class, new PasswordChangeHandler(domain));
    }

    public void handle(LostPasswordRequest request) {
        Domain domain = request.getDomain();
        Account account = request.getAccount();
        String scheme = request.getScheme();
        String host = request.getHost();
        int port = request.getPort();
        Date expirationDate = request.getExpirationDate();

        synchronized (repository) {
            Challenge challenge = createChallenge(domain, account, expirationDate);
            try {
                // The challenge is added before the mail goes out, and the store is written only
                // after sending succeeds. Any Throwable from these steps removes the challenge
                // again and is wrapped as the request's error.
                repository.put(challenge);
                sendLostPasswordEmail(domain, account.getEmailAddress(), scheme, host, port, challenge);
                repository.store();
                request.setHandled();
            } catch (Throwable e) {
                repository.remove(challenge.getId());
                request.setError(new Exception(e));
            }
        }
    }

    public void handle(ResetPasswordRequest request) {
        Challenge challenge = request.getChallenge();
        String newPassword = request.getNewPassword();
        // The domain is resolved from the name saved in the challenge, not taken from the request.
        Domain domain = new DomainLookup(eventContext, challenge.getDomain()).fire().getDomain();
        synchronized (repository) {
            try {
                // If the credential change fails, throwIfFailed throws and the challenge keeps its
                // expiry and unused state.
                new CredentialEvent(domain, challenge.getLogin(), newPassword)
                        .throwIfFailed();
                // A used challenge is kept for one more hour
                Calendar calendar = Calendar.getInstance();
                // For example, a challenge used at 14:20 is kept until 15:20, whatever its
                // original expiry was.
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                challenge.setExpirationDate(calendar.getTime());
                challenge.setUsed(true);
                repository.put(challenge);
                repository.store();
                request.setHandled();
            } catch (Exception e) {
                request.setError(e);
            }
        }
    }

    public void handle(GetChallengeRequest request) {
        // This reads from the repository without taking its lock.
        request.setChallenge(repository.get(request.getChallengeValue()));
    }

    private void bindEvents() {
        eventContext.bind(ServiceActionEvent.class, this);
        eventContext.bind(GetChallengeRequest.class, this);
        eventContext.bind(ResetPasswordRequest.class, this);
    }

    private Challenge createChallenge(Domain domain, Account account, Date expirationDate) {
        Settings settings = new Settings();
        // Sixteen random bytes are mixed with the domain name, the login and the current
        // millisecond time. The seed is encoded with the charset named by decodedStrings[0],
        // digested through Settings, and the hex digest becomes the id.
        byte[] randomBytes = new byte[16];
        RANDOM.nextBytes(randomBytes);
        // The challenge id is a hex digest of the domain, the login, the time and random bytes
        byte[] seedBytes = StringTools.encode(domain.getName() + account.getLogin() + System.currentTimeMillis()
                + HexFormat.formatData(randomBytes, ""), decodedStrings[0]);
        byte[] idBytes = settings.digest(seedBytes);
        String idString = HexFormat.formatData(idBytes, "");
        Challenge challenge = new Challenge(idString);
        challenge.setDomain(domain.getName());
        challenge.setLogin(account.getLogin());
        challenge.setExpirationDate(expirationDate);
        return challenge;
    }

    private void sendLostPasswordEmail(
            Domain domain,
            String emailAddress,
            String scheme,
            String host,
            int port,
            Challenge challenge
    ) throws Throwable {
        // The subject and body come from the templates named by decodedStrings[2] and
        // decodedStrings[3], or from the defaults when the domain has none.
        MailTemplate template = new MailTemplate(domain);
        template.setSubjectTemplate(decodedStrings[2], DEFAULT_SUBJECT);
        template.setBodyTemplate(decodedStrings[3], DEFAULT_BODY);
        template.setSender("");
        template.setRecipient(emailAddress);
        // The link is built from the caller's scheme, host and port, the reset path, and a query
        // made of decodedStrings[1] followed by the challenge id. It then replaces
        // RESET_PASSWORD_PATTERN in the message.
        URI uri = template.buildUri(
                scheme,
                host,
                port,
                RESET_PASSWORD_PATH,
                decodedStrings[1] + challenge.getId()
        );
        template.addReplacement(RESET_PASSWORD_PATTERN, uri);
        MailSender sender = new MailSender(template);
        sender.send();
    }

    static {
        // Fills the four indexed strings: the charset for the challenge seed, the query prefix for
        // the link, and the subject and body template keys.
        decodedStrings = new String[4];
        RESET_PASSWORD_PATTERN = decodeString(toXorChars(""));
        DEFAULT_SUBJECT = decodeString(toXorChars(""));
        RESET_PASSWORD_PATH = decodeString(toXorChars(""));
        DEFAULT_BODY = decodeString(toXorChars(""));
        decodedStrings[0] = decodeString(toXorChars(""));
        decodedStrings[1] = decodeString(toXorChars(""));
        decodedStrings[2] = decodeString(toXorChars(""));
        decodedStrings[3] = decodeString(toXorChars(""));
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decodeString(char[] str) {
        int key;
        int length = str.length;
        // Uses the same position-cycled XOR scheme as the controller, but with different keys; for
        // example, index 6 gives 6 % 5 = 1 and uses key 98.
        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 82;
            }
            str[i] = (char) (str[i] ^ key);
        }
        return new String(str).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 82);
        }
        return chars;
    }

}
