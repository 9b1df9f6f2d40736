/*
 * Issues and redeems password-reset challenges. When a domain is created, the service binds itself
 * as that domain's LostPasswordRequest handler and binds a PasswordService for
 * ChangePasswordRequest. GetChallengeRequest and ResetPasswordRequest are bound on the shared
 * event context. A lost-password request stores a new random challenge, emails a link carrying its
 * id and persists the repository. A reset request changes the password through
 * ChangePasswordRequest and marks the challenge used. The lost-password and reset handlers hold
 * the repository's monitor while they put, store or remove, so these writes do not interleave.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.EmailResourceTemplate;
import com.elrorio.inet.mft.common.FindDomainRequest;
import com.elrorio.inet.mft.management.server.common.AbstractSupportService;
import com.elrorio.inet.mft.management.server.common.DomainCreatedEvent;
import com.elrorio.inet.mft.requests.SendEmailRequest;
import com.elrorio.inet.mft.security.PasswordService;
import com.elrorio.inet.protocol.ChangePasswordRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFile;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;

public class ResetLostPasswordService extends AbstractSupportService
    implements DomainCreatedEvent.Handler, LostPasswordRequest.Handler, ResetPasswordRequest.Handler, GetChallengeRequest.Handler {

    /**
     * Placeholder in the email body that addVariable replaces with the reset URL.
     */
    private static final String RESET_PASSWORD_PATTERN = "%ResetPassword.URL%";

    private static final String DEFAULT_SUBJECT = "Password reset request";
    private static final String DEFAULT_BODY =
            "Hello,\n" +
            "\nSomeone (presumably you) requested that your password be reset as it has been forgotton.  Please find below a link that will allow you to reset your password.\n" +
            "\n" + RESET_PASSWORD_PATTERN;

    /**
     * The emailed link has the form /rp?c=<challenge id>. The parameter name matches
     * ResetPasswordController.PARAM_CHALLENGE, which reads the id back.
     */
    private static final String RESET_PASSWORD_PATH = "/rp";
    private static final String PARAM_CHALLENGE = "c";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final ChallengeRepository repository;

    public ResetLostPasswordService(EventContext context, DataFile data) throws IOException {
        super(context);
        this.repository = new ChallengeRepository(data);
        bindEvents();
    }

    public void handle(DomainCreatedEvent event) {
        Domain domain = event.getDomain();
        domain.bind(LostPasswordRequest.class, this);
        domain.bind(ChangePasswordRequest.class, new PasswordService(domain));
    }

    /**
     * The challenge is put into the repository, then the email is sent, then the repository is
     * stored. If any of these throws, the challenge is removed from the repository again and the
     * cause is recorded with setError, so fire() rethrows it to LostPasswordController.
     */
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
                repository.put(challenge);
                sendLostPasswordEmail(domain, account.getEmailAddress(), scheme, host, port, challenge);
                repository.store();
                request.setHandled();
            }
            catch (Throwable e) {
                repository.remove(challenge.getId());
                request.setError(new Exception(e));
            }
        }
    }

    /**
     * The domain is looked up by the name saved in the challenge. If ChangePasswordRequest throws,
     * for example ChangingNotAllowedException, the challenge is left untouched and the exception
     * is recorded for fire() to rethrow to ResetPasswordController.
     */
    public void handle(ResetPasswordRequest request) {
        Challenge challenge = request.getChallenge();
        String newPassword = request.getNewPassword();
        Domain domain = new FindDomainRequest(context, challenge.getDomain()).fire().getDomain();
        synchronized (repository) {
            try {
                new ChangePasswordRequest(domain, challenge.getLogin(), newPassword).fire();
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                // After a successful change, the challenge's expiration is moved to one hour from
                // now and it is marked used, so the controller rejects the link from then on.
                challenge.setExpirationDate(calendar.getTime());
                challenge.setUsed(true);
                repository.put(challenge);
                repository.store();
                request.setHandled();
            }
            catch (Exception e) {
                request.setError(e);
            }
        }
    }

    /**
     * The lookup result is passed back as is. The controller treats a null challenge as an invalid
     * link.
     */
    public void handle(GetChallengeRequest request) {
        request.setChallenge(repository.get(request.getChallengeValue()));
    }

    private void bindEvents() {
        context.bind(DomainCreatedEvent.class, this);
        context.bind(GetChallengeRequest.class, this);
        context.bind(ResetPasswordRequest.class, this);
    }

    /**
     * Builds the challenge id from fresh SecureRandom bytes written as hex with no separator
     * between bytes, and records the domain name, login and expiration date on the challenge.
     */
    private Challenge createChallenge(Domain domain, Account account, Date expirationDate) {
        // unpredictable 128-bit token, hex encoded
        byte[] token = new byte[16];
        RANDOM.nextBytes(token);
        String challengeId = HexFormat.formatData(token, "");
        Challenge challenge = new Challenge(challengeId);
        challenge.setDomain(domain.getName());
        challenge.setLogin(account.getLogin());
        challenge.setExpirationDate(expirationDate);
        return challenge;
    }

    /**
     * Subject and body come from the domain's email resources under the given keys, with the
     * defaults above as the fallback. The link joins the request's scheme, host and port with /rp
     * and the query c=<id>.
     */
    private void sendLostPasswordEmail(Domain domain, String recipient, String scheme, String host, int port, Challenge challenge) throws Throwable {
        EmailResourceTemplate template = new EmailResourceTemplate(domain);
        template.setSubjectKey("email.lostpassword.subject", DEFAULT_SUBJECT);
        template.setBodyKey("email.lostpassword.body", DEFAULT_BODY);
        template.setSender("");
        template.setRecipient(recipient);
        template.addVariable(RESET_PASSWORD_PATTERN,
                template.createEmailUri(scheme, host, port, RESET_PASSWORD_PATH, new StringBuffer().append(PARAM_CHALLENGE).append("=").append(challenge.getId()).toString()));
        new SendEmailRequest(template).fire();
    }
}
