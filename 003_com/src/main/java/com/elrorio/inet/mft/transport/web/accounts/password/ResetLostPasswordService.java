/*
 * Issues and redeems password-reset challenges. For each server event it binds itself to that
 * domain as the lost-password handler, together with a password-change handler. A lost-password
 * request creates a salted challenge, stores it, emails a link carrying its id and then persists
 * the repository, removing the challenge again if any of those steps throws. A reset request
 * changes the password for the challenge's login, then marks the challenge used with a one-hour
 * expiry and persists it, while a get-challenge request looks a challenge up by its value. The two
 * handlers that modify the repository hold its monitor while doing so.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.DigestComputer;
import com.elrorio.inet.ChangePasswordRequest;
import com.elrorio.inet.mft.FailureEvent;
import com.elrorio.inet.mft.common.ApplicationLauncher;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.EventDetails;
import com.elrorio.inet.mft.management.server.AbstractService;
import com.elrorio.inet.mft.management.server.ServerEvent;
import com.elrorio.inet.mft.management.server.ServerEventHandler;
import com.elrorio.inet.mft.security.PasswordChangeHandler;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.DataFile;

import java.io.IOException;
import java.net.URI;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;

public class ResetLostPasswordService extends AbstractService implements ServerEventHandler, LostPasswordRequest.Handler, ResetPasswordRequest.Handler, GetChallengeRequest.Handler {

    private static final String DEFAULT_SUBJECT;
    private static final String DEFAULT_BODY;
    private static final String PARAM_CHALLENGE = "";
    private static final String RESET_PASSWORD_PATH;
    private static final String[] s;
    /**
     * One shared SecureRandom supplies the salt for every challenge id.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private final ChallengeRepository repository;

    public ResetLostPasswordService(EventContext context, DataFile configFile) throws IOException {
        super(context);

        // The repository is loaded from configFile; its object also serves as the lock for writes.
        this.repository = new ChallengeRepository(configFile);

        // Binding comes after the repository is assigned, so any handler call that follows finds
        // it ready.
        bindEvents();
    }

    public void handle(ServerEvent serverEvent) {
        Domain domain = serverEvent.getServer();

        // Binding happens per domain, once for each ServerEvent received, while the reset and
        // get-challenge handlers are bound once on the shared context.
        domain.bind(LostPasswordRequest.class, this);
        domain.bind(ChangePasswordRequest.class, new PasswordChangeHandler(domain));
    }

    public void handle(LostPasswordRequest lostPasswordRequest) {
        Domain domain = lostPasswordRequest.getDomain();
        Account account = lostPasswordRequest.getAccount();
        String scheme = lostPasswordRequest.getScheme();
        String host = lostPasswordRequest.getHost();
        int port = lostPasswordRequest.getPort();
        Date expirationDate = lostPasswordRequest.getExpirationDate();

        synchronized (repository) {
            Challenge challenge = createChallenge(domain, account, expirationDate);

            try {
                // The challenge is added before the email is sent but stored to disk only after
                // sending succeeds, so a challenge whose email failed is removed in the catch and
                // never persisted by this call.
                repository.put(challenge);
                sendLostPasswordEmail(domain, account.getEmailAddress(), scheme, host, port, challenge);
                repository.store();
                lostPasswordRequest.setHandled();
            } catch (Throwable e) {
                repository.remove(challenge.getId());
                // setError takes an Exception, so any Throwable is wrapped; setError also marks
                // the request handled, and fire then rethrows the wrapped error to the controller.
                lostPasswordRequest.setError(new Exception(e));
            }
        }
    }

    public void handle(ResetPasswordRequest resetPasswordRequest) {
        Challenge challenge = resetPasswordRequest.getChallenge();
        String newPassword = resetPasswordRequest.getNewPassword();
        // The domain is resolved from the name saved in the challenge, not taken from the request.
        Domain domain = new ApplicationLauncher(context, challenge.getDomain()).execute().getDomain();

        synchronized (repository) {
            try {
                // If the password change throws, the lines below are skipped and the challenge
                // keeps its old expiry and unused state.
                new ChangePasswordRequest(domain, challenge.getLogin(), newPassword).fire();

                Calendar calendar = Calendar.getInstance();
                // After a successful change the challenge expires one hour from now; for example a
                // reset at 14:20 gives 15:20.
                calendar.add(Calendar.HOUR_OF_DAY, 1);

                challenge.setExpirationDate(calendar.getTime());
                challenge.setUsed(true);

                repository.put(challenge);
                // The updated challenge is put back and the whole repository is written out before
                // the request is marked handled.
                repository.store();
                resetPasswordRequest.setHandled();
            } catch (Exception e) {
                resetPasswordRequest.setError(e);
            }
        }
    }

    public void handle(GetChallengeRequest getChallengeRequest) {
        // Whatever the repository lookup returns for the given value is passed straight back on
        // the request for the caller to check.
        getChallengeRequest.setChallenge(repository.get(getChallengeRequest.getChallengeValue()));
    }

    private void bindEvents() {
        context.bind(ServerEvent.class, this);
        context.bind(GetChallengeRequest.class, this);
        context.bind(ResetPasswordRequest.class, this);
    }

    private Challenge createChallenge(Domain domain, Account account, Date date) {
        // Random salt keeps the challenge id unpredictable.
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        // The parts are joined without separators; the salt makes ids differ even for the same
        // login within one millisecond.
        String source = domain.getName() + account.getLogin() + System.currentTimeMillis() + HexFormat.formatData(salt, "");
        DigestComputer digestComputer = new DigestComputer();
        // The text is encoded with the charset named by s[0], digested, and hex-formatted into the
        // id.
        byte[] buffer = digestComputer.digest(StringTools.encode(source, s[0]));
        String id = HexFormat.formatData(buffer, "");

        Challenge challenge = new Challenge(id);
        challenge.setDomain(domain.getName());
        challenge.setLogin(account.getLogin());
        // The expiry comes from the request, which the controller set from its configured day
        // count.
        challenge.setExpirationDate(date);

        return challenge;
    }

    private void sendLostPasswordEmail(Domain domain, String emailAddress, String scheme, String host, final int port, Challenge challenge) throws Throwable {
        EventDetails eventDetails = new EventDetails(domain);
        // The link combines the caller's scheme, host and port with the reset path and the
        // challenge id appended to s[2].
        URI uri = eventDetails.createUri(scheme, host, port, RESET_PASSWORD_PATH, s[2] + challenge.getId());
        eventDetails.setSubject(s[3], DEFAULT_SUBJECT);
        // The body template is passed through a filter built from the link URI.
        eventDetails.setBody(s[1], DEFAULT_BODY, Variables.resetPasswordEmailFilter(uri.toString()));
        eventDetails.setSender("");
        eventDetails.setRecipient(emailAddress);
        // The email goes out by firing a FailureEvent; anything it throws propagates to the
        // lost-password handler, which undoes the challenge.
        new FailureEvent(eventDetails).fire();
    }

    // Flips bits of a single-character input before decoding.
    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x4a);
        }

        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key.
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];

            switch(i % 5) {
                case 0:
                    c = (char) (c ^ 114);
                    break;
                case 1:
                    c = (char) (c ^ 89);
                    break;
                case 2:
                    c = (char) (c ^ 3);
                    break;
                case 3:
                    c = (char) (c ^ 91);
                    break;
                default:
                    c = (char) (c ^ 74);
            }

            chars[i] = c;
        }

        return new String(chars).intern();
    }

    static {
        // Runs once at class initialisation, before any instance can build a challenge or an
        // email.
        s = new String[] {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars(""))
        };

        DEFAULT_SUBJECT = decodeString(stringToChars(""));
        DEFAULT_BODY = decodeString(stringToChars(""));
        RESET_PASSWORD_PATH = decodeString(stringToChars(""));
    }
}
