package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.LoginContext;
import com.elrorio.inet.mft.ConfigurationTask;
import com.elrorio.inet.mft.NonSsoLoginEvent;
import com.elrorio.inet.mft.RequestSchemeEvent;
import com.elrorio.inet.mft.operation.OtpRequiredException;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.captcha.Challenge;
import com.elrorio.inet.mft.transport.web.captcha.ChallengeFormat;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mftserver.DefaultSettings;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.CustomRedirection;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.OtpLoginRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.util.EventException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.Cookie;

public class UserLoginInteractor implements Interactor<UserLoginData, LoginRedirection> {

    private final HttpServletRequest request;
    private final Cookie challengeCookie;

    private static final String[] lookupStrings;

    // decodes the error keys used by the checks below
    static {
        String[] decoded = new String[15];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u001f';
        int position = -1;
        int seed = 28;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 44;
                        break;
                    case 3:
                        key = 78;
                        break;
                    case 4:
                        key = 28;
                        break;
                    case 5:
                        key = 28;
                        break;
                    default:
                        key = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < length) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            partLength = '\u0004';
            position = -1;
            seed = 26;
            lastBlock = true;
        }
        lookupStrings = decoded;
    }

    public UserLoginInteractor(HttpServletRequest request, Cookie challengeCookie) {
        this.request = request;
        this.challengeCookie = challengeCookie;
    }

    @Override
    public LoginRedirection call(UserLoginData data, OperationContext context) throws OperationException, Validator.ValidationException {
        boolean lostPasswordResetFlow = isLostPasswordResetFlow(request.getSession(false));
        invalidateActiveSession();
        try {
            validate(data, context);
            DomainAuthenticator domainAuthenticator = context.server.domainAuthenticators.forDomain(data.domain);
            LoginContext loginContext;
            try {
                loginContext = domainAuthenticator.createLoginContext(request);
            } catch (ProcessException e) {
                throw e;
            } catch (Exception e) {
                throw new Validator.ValidationException(request.isSecure() ? lookupStrings[1] : lookupStrings[5]);
            }
            Account account;
            try {
                account = domainAuthenticator.login(
                        new PasswordCredentials(data.username, data.password),
                        loginContext, request, !lostPasswordResetFlow);
            } catch (OtpRequiredException e) {
                return start2StepAuthentication(data.domain, e.account, e.secret, loginContext);
            }
            return accountLoginRedirection(account, data.domain, data.continuePath);
        } catch (ProcessException e) {
            throw new Validator.ValidationException(e.getErrorKey());
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(UserLoginData data, OperationContext context) throws Validator.ValidationException {
        String pending = Validator.ValidationException.getPendingMessage();
        if (isAutoLogin(data)) {
            assertNonSsoLoginAllowed(data, context);
            assertSchemeSupported(data, context);
            assertCaptchaMatches(data, context);
            // with a pending message the full checks below run as well
            if (pending == null) {
                return;
            }
        }
        assertNonSsoLoginAllowed(data, context);
        assertSchemeSupported(data, context);
        assertRequestMethodSupported();
        assertCaptchaMatches(data, context);
        assertCredentialsProvided(data);
        assertCookieSupported(data);
    }

    private OtpLoginRedirection start2StepAuthentication(String domain, Account account, String secret, LoginContext loginContext) {
        SessionParameter.CURRENT_SESSION.set(request.getSession(), loginContext);
        new UserChallengeData().setOtpCredentials(
                domain,
                account.getOtpSharedSecret() == null ? secret : null,
                request);

        return new OtpLoginRedirection();
    }

    private LoginRedirection accountLoginRedirection(Account account, String domain, String continuePath) {
        if (account.isPasswordResetRequired()) {
            return new ResetPasswordRedirection(domain, account, continuePath);
        }
        if (continuePath != null && !continuePath.isEmpty()) {
            return new CustomRedirection(continuePath);
        }
        return account.getLoginRedirection();
    }

    private boolean isAutoLogin(UserLoginData data) {
        return data.autoLoginRequest(request);
    }

    private boolean isCaptchaRequired(OperationContext context) {
        try {
            return context.eventContext.post(new ConfigurationTask()).getConfiguration().isCaptchaRequired();
        } catch (EventException e) {
            return DefaultSettings.INSTANCE.isCaptchaRequired();
        }
    }

    private boolean isNonSsoLoginAllowed(String domain, OperationContext context) {
        try {
            return context.server.domainAuthenticators.forDomain(domain).getEventContext().post(new NonSsoLoginEvent()).allowed;
        } catch (Exception e) {
            return true;
        }
    }

    private boolean isLostPasswordResetFlow(HttpSession session) {
        return Boolean.TRUE.equals(SessionParameter.LOST_PASSWORD_RESET_FLOW.of(session));
    }

    private void assertSchemeSupported(UserLoginData data, OperationContext context) throws Validator.ValidationException {
        Validator.Util.assertStringValid(data.domain, lookupStrings[8]);
        try {
            context.eventContext.post(new RequestSchemeEvent(request.getScheme()));
        } catch (EventException e) {
            Validator.Util.fail(request.isSecure() ? lookupStrings[3] : lookupStrings[12]);
        }
    }

    private void assertNonSsoLoginAllowed(UserLoginData data, OperationContext context) throws Validator.ValidationException {
        Validator.Util.assertIsTrue(isNonSsoLoginAllowed(data.domain, context), lookupStrings[0]);
    }

    private void assertCaptchaMatches(UserLoginData data, OperationContext context) throws Validator.ValidationException {
        if (isCaptchaRequired(context)) {
            Validator.Util.assertStringValid(data.captchaChallenge, lookupStrings[6]);
            Validator.Util.assertStringValid(data.captchaInput, lookupStrings[4]);
            try {
                Challenge challenge = ChallengeFormat.parse(data.captchaChallenge);
                Validator.Util.assertIsTrue(JCaptchaService.getInstance().validateInput(challenge, data.captchaInput), lookupStrings[4]);
            } catch (ChallengeFormat.ParseException e) {
                Validator.Util.fail(lookupStrings[4]);
            }
        }
    }

    private void assertCredentialsProvided(UserLoginData data) throws Validator.ValidationException {
        Validator.Util.assertStringValid(data.domain, lookupStrings[10]);
        Validator.Util.assertStringValid(data.username, lookupStrings[7]);
    }

    private void assertCookieSupported(UserLoginData data) throws Validator.ValidationException {
        if (lookupStrings[13].equalsIgnoreCase(request.getMethod())) {
            Validator.Util.assertNotNull(challengeCookie, lookupStrings[9]);
            Validator.Util.assertStringValid(challengeCookie.getValue(), lookupStrings[2]);
            Validator.Util.assertIsTrue(challengeCookie.getValue().equals(data.cookieChallenge), lookupStrings[2]);
        }
    }

    private void assertRequestMethodSupported() throws Validator.ValidationException {
        Validator.Util.assertIsTrue(lookupStrings[14].equalsIgnoreCase(request.getMethod()), lookupStrings[11]);
    }

    private void invalidateActiveSession() {
        HttpSession session = request.getSession(false);
        if (session != null && !session.isNew() && request.isRequestedSessionIdValid()) {
            session.invalidate();
        }
    }

}
