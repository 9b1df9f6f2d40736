/*
 * Issues and redeems lost-password challenges. The constructor loads a ChallengeRepository from
 * the descriptor file and binds the service on the event context for monitor, challenge-lookup and
 * reset events. Each monitor event then binds the service on its domain for LostPasswordRequest,
 * along with a PasswordChangeHandler. A lost-password request creates a random challenge, stores
 * it and emails a link carrying its id; a reset request changes the password through
 * PasswordChangeRequest and marks the challenge used. Both changing handlers hold the repository's
 * lock and persist with store.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.PasswordChangeRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainRecordLookup;
import com.elrorio.inet.mft.common.EmailMessage;
import com.elrorio.inet.mft.management.server.AbstractManagerHandler;
import com.elrorio.inet.mft.management.server.DescriptorEventHandler;
import com.elrorio.inet.mft.management.server.MonitorRequestEvent;
import com.elrorio.inet.mft.security.PasswordChangeHandler;
import com.elrorio.inet.mft.SendEmailEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.Globals;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFile;

import java.io.IOException;
import java.net.URI;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;

public class ResetLostPasswordService extends AbstractManagerHandler implements DescriptorEventHandler, LostPasswordRequest.Handler, ResetPasswordRequest.Handler, GetChallengeRequest.Handler
{
    private static final String[] encodedStrings = new String[4];
    private static final String RESET_PASSWORD_PATH = decodeString(toChars(""));
    private static final String PARAM_CHALLENGE = "";
    private static final String RESET_PASSWORD_PATTERN = decodeString(toChars(""));
    private static final String DEFAULT_SUBJECT = decodeString(toChars(""));
    private static final String DEFAULT_BODY = decodeString(toChars(""));

    static
    {
        encodedStrings[0] = decodeString(toChars(""));
        encodedStrings[1] = decodeString(toChars(""));
        encodedStrings[2] = decodeString(toChars(""));
        encodedStrings[3] = decodeString(toChars(""));
    }

    /**
     * Shared by all handlers; the two handlers that modify it synchronize on it, while the
     * challenge lookup reads it without the lock.
     */
    private final ChallengeRepository repository;

    public ResetLostPasswordService(EventContext context, DataFile descriptor) throws IOException
    {
        super(context);
        this.repository = new ChallengeRepository(descriptor);
        bindEvents();
    }

    public void handle(MonitorRequestEvent event)
    {
        Domain payload = event.getPayload();
        // LostPasswordRequest uses its domain as event source, so this binding is made on each
        // domain the monitor event delivers.
        payload.bind(LostPasswordRequest.class, this);
        // Binds a fresh PasswordChangeHandler per domain for the PasswordChangeRequest that
        // handle(ResetPasswordRequest) fires.
        payload.bind(PasswordChangeRequest.class, new PasswordChangeHandler(payload));
    }

    public void handle(LostPasswordRequest event)
    {
        Domain domain = event.getDomain();
        Account account = event.getAccount();
        String scheme = event.getScheme();
        String host = event.getHost();
        int port = event.getPort();
        Date expirationDate = event.getExpirationDate();
        synchronized (repository)
        {
            Challenge challenge = createChallenge(domain, account, expirationDate);
            try
            {
                // The challenge is added before the email goes out, and the repository is stored
                // only after sending succeeds, so a failed email stops before store runs.
                repository.put(challenge);
                sendLostPasswordEmail(domain, account.getEmailAddress(), scheme, host, port, challenge);
                repository.store();
                event.setHandled();
            }
            catch (Throwable e)
            {
                // Any Throwable, from the email or from store, takes the challenge out again and
                // passes the cause on to fire wrapped in an Exception.
                repository.remove(challenge.getId());
                event.setError(new Exception(e));
            }
        }
    }

    public void handle(ResetPasswordRequest event)
    {
        Challenge challenge = event.getChallenge();
        String newPassword = event.getNewPassword();
        // The domain is resolved from the name saved in the challenge, outside the lock.
        Domain domain = new DomainRecordLookup(context, challenge.getDomain()).execute().getResult();
        synchronized (repository)
        {
            try
            {
                // If the password change fails, the challenge is left unchanged and the error
                // reaches the caller through fire.
                new PasswordChangeRequest(domain, challenge.getLogin(), newPassword).fire();
                // After a successful change, the used challenge is kept for one more hour instead
                // of being removed: a reset at 09:15 keeps it until 10:15.
                Calendar instance = Calendar.getInstance();
                instance.add(Calendar.HOUR_OF_DAY, 1);
                challenge.setExpirationDate(instance.getTime());
                challenge.setUsed(true);
                repository.put(challenge);
                repository.store();
                event.setHandled();
            }
            catch (Exception e)
            {
                event.setError(e);
            }
        }
    }

    public void handle(GetChallengeRequest event)
    {
        // Looks the challenge up by the value from the link and passes the result on as returned;
        // expiry and used state are not checked here.
        String challengeValue = event.getChallengeValue();
        Challenge challenge = repository.get(challengeValue);
        event.setChallenge(challenge);
    }

    private void bindEvents()
    {
        context.bind(MonitorRequestEvent.class, this);
        context.bind(GetChallengeRequest.class, this);
        context.bind(ResetPasswordRequest.class, this);
    }

    /**
     * The id is the hex form of a digest over the domain name, the login, the current time in
     * milliseconds and a random long, encoded by StringTools.encode with encodedStrings[0].
     */
    private Challenge createChallenge(Domain domain, Account account, Date expirationDate)
    {
        // a random part keeps the challenge id from being guessed
        String id = HexFormat.formatData(new Globals().digest(StringTools.encode(domain.getName() + account.getLogin() + System.currentTimeMillis() + new SecureRandom().nextLong(), encodedStrings[0])), "");
        Challenge challenge = new Challenge(id);
        challenge.setDomain(domain.getName());
        challenge.setLogin(account.getLogin());
        challenge.setExpirationDate(expirationDate);
        return challenge;
    }

    /**
     * Subject and body are read by key with built-in defaults; the link's query is
     * encodedStrings[1] followed by the challenge id, and replacePattern puts the link in place of
     * RESET_PASSWORD_PATTERN. Failures from SendEmailEvent propagate, so
     * handle(LostPasswordRequest) can remove the challenge.
     */
    private void sendLostPasswordEmail(Domain domain, String toAddress, String scheme, String host, int port, Challenge challenge)
        throws Throwable
    {
        EmailMessage email = new EmailMessage(domain);
        email.setSubject(encodedStrings[2], DEFAULT_SUBJECT);
        email.setBody(encodedStrings[3], DEFAULT_BODY);
        email.setFromAddress("");
        email.addRecipient(toAddress);
        URI resetLostPasswordPage = email.buildUri(scheme, host, port, RESET_PASSWORD_PATH, encodedStrings[1] + challenge.getId());
        email.replacePattern(RESET_PASSWORD_PATTERN, resetLostPasswordPage);
        new SendEmailEvent(email).fire();
    }

    /**
     * A single-character input is XORed once with a fixed constant before the positional pass in
     * decodeString.
     */
    private static char[] toChars(String encoded){
        char[] eChars = encoded.toCharArray();
        if(eChars.length < 2){
            eChars[0] = (char)(eChars[0] ^ ')');
        }
        return eChars;
    }

    /**
     * Uses the same position-modulo-5 XOR scheme as the controller's decoder, with its own five
     * key values, and interns the result.
     */
    private static String decodeString(char[] xorEncoded){
        for(int i = 0; i < xorEncoded.length; ++i) {
            xorEncoded[i] = (char)(xorEncoded[i] ^  (i%5 == 0 ? 108 : (i%5 == 1 ? 32 : (i%5 == 2 ? 95 : (i%5 == 3 ? 57 : 41)))));
        }
        return new String(xorEncoded).intern();
    }
}
