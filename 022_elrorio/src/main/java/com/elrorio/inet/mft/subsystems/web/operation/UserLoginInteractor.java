package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.filetransfer.ApplicationLogoRequest;
import com.elrorio.inet.filetransfer.NonSsoLoginCheckEvent;
import com.elrorio.inet.filetransfer.ToggleRequest;
import com.elrorio.inet.mft.operation.TwoStepAuthenticationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator.ValidationException;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.captcha.Challenge;
import com.elrorio.inet.mft.transport.web.captcha.ChallengeFormat;
import com.elrorio.inet.mft.transport.web.captcha.JCaptchaService;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.LicenseConstants;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.MftDomain;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.CustomRedirection;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.OtpLoginRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.util.EventException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class UserLoginInteractor implements Interactor<UserLoginData, LoginRedirection> {

    private final HttpServletRequest request;


    public UserLoginInteractor(HttpServletRequest request) {
        this.request = request;
    }

    @Override
    public LoginRedirection call(UserLoginData input, OperationContext context) throws OperationException, ValidationException {
        invalidateHttpSession();
        try {
            validate(input, context);
            MftDomain domain = context.operationConfiguration.domainRegistry.getDomain(input.domain);
            MessageBus messageBus = domain.createMessageBus(this.request);
            Account account;
            try {
                account = domain.authenticate(new PasswordCredentials(input.username, input.password), messageBus, this.request);
            } catch (TwoStepAuthenticationException ex) {
                return start2StepAuthentication(input.domain, ex.account, ex.sharedSecret, messageBus);
            }
            return accountLoginRedirection(account, input.domain, input.continuePath);
        } catch (ProcessException ex1) {
            throw new ValidationException(ex1.getErrorKey());
        } catch (ValidationException ex2) {
            throw ex2;
        } catch (Throwable ex3) {
            throw OperationException.wrap(ex3);
        }
    }

    private void validate(UserLoginData input, OperationContext context) throws ValidationException {
        assertAppletAllowed(input, context);
        if (isAutoLogin(input)) {
            assertNonSsoLoginAllowed(input, context);
            assertSchemeSupported(input, context);
            assertCaptchaMatches(input, context);
        } else {
            assertNonSsoLoginAllowed(input, context);
            assertSchemeSupported(input, context);
            assertRequestMethodSupported();
            assertCaptchaMatches(input, context);
            assertCredentialsProvided(input);
            assertCookieSupported();
        }
    }

    private OtpLoginRedirection start2StepAuthentication(String domain, Account account, String sharedSecret, MessageBus messageBus) {
        SessionParameter.CURRENT_SESSION.set(request.getSession(), messageBus);
        new UserChallengeData().setOtpCredentials(domain, (account.getOtpSharedSecret() == null) ? sharedSecret : null, request);
        return new OtpLoginRedirection();
    }

    private LoginRedirection accountLoginRedirection(Account account, String domain, String continuePath) {
        if (account.isPasswordResetRequired()) {
            return new ResetPasswordRedirection(domain, account, continuePath);
        } else if (continuePath != null && !continuePath.isEmpty() && isLocalPath(continuePath)) {
            return new CustomRedirection(continuePath);
        } else {
            return account.getLoginRedirection();
        }
    }

    private static boolean isLocalPath(String path) {
        if (!path.startsWith("/") || path.startsWith("//") || path.startsWith("/\\")) {
            return false;
        }
        for (int i = 0; i < path.length(); i++) {
            char ch = path.charAt(i);
            if (ch < 0x20 || ch == 0x7f) {
                return false;
            }
        }
        return true;
    }

    private boolean isAutoLogin(UserLoginData input) {
        return input.autoLoginRequest(request);
    }

    private boolean isCaptchaRequired(OperationContext context) {
        try {
            return context.eventContext.fire(new ApplicationLogoRequest()).getSettings().isCaptchaRequired();
        } catch (EventException ex) {
            return LicenseConstants.DEFAULT_SETTINGS.isCaptchaRequired();
        }
    }

    private boolean isNonSsoLoginAllowed(String domainName, OperationContext context) {
        try {
            MftDomain domain = context.operationConfiguration.domainRegistry.getDomain(domainName);
            return domain.getEventContext().fire(new NonSsoLoginCheckEvent()).allowed;
        } catch (Exception ex) {
            return true;
        }
    }

    private void assertAppletAllowed(UserLoginData input, OperationContext context) throws ValidationException {
        if (input.userInterface != null && !input.userInterface.isEmpty()) {
            try {
                if (UserInterface.APPLET == UserInterface.fromString(input.userInterface)) {
                    Validator.Util.assertStringValid(input.domain, decodedStrings[1]);
                    ToggleRequest request = new ToggleRequest(context.eventContext, input.domain, this.request.getScheme());
                    Validator.Util.assertIsTrue(request.markHandled().getVisible(), decodedStrings[3]);
                }
            } catch (ValidationException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new ValidationException(decodedStrings[12]);
            }
        }
    }

    private void assertSchemeSupported(UserLoginData input, OperationContext context) throws ValidationException {
        Validator.Util.assertStringValid(input.domain, decodedStrings[4]);
        ToggleRequest toggleRequest = new ToggleRequest(context.eventContext, input.domain, request.getScheme()).markHandled();
        Validator.Util.assertIsTrue(toggleRequest.getEnabled(), request.isSecure() ?
            decodedStrings[11]
            : decodedStrings[2]);
    }

    private void assertNonSsoLoginAllowed(UserLoginData input, OperationContext context) throws ValidationException {
        Validator.Util.assertIsTrue(isNonSsoLoginAllowed(input.domain, context), decodedStrings[5]);
    }

    private void assertCaptchaMatches(UserLoginData input, OperationContext context) throws ValidationException {
        if (isCaptchaRequired(context)) {
            Validator.Util.assertStringValid(input.captchaChallenge, decodedStrings[7]);
            Validator.Util.assertStringValid(input.captchaInput, decodedStrings[6]);
            try {
                Challenge challenge = ChallengeFormat.parse(input.captchaChallenge);
                Validator.Util.assertIsTrue(JCaptchaService.getInstance().validateInput(challenge, input.captchaInput), decodedStrings[6]);
            } catch (ChallengeFormat.ParseException ex) {
                Validator.Util.fail(decodedStrings[6]);
            }
        }
    }

    private void assertCredentialsProvided(UserLoginData input) throws ValidationException {
        Validator.Util.assertStringValid(input.domain, decodedStrings[1]);
        Validator.Util.assertStringValid(input.username, decodedStrings[8]);
    }

    private void assertCookieSupported() throws ValidationException {
        if (decodedStrings[10].equalsIgnoreCase(request.getMethod())) {
            Validator.Util.assertIsTrue(WebTools.isCookiesSupported(request), decodedStrings[13]);
        }
    }

    private void assertRequestMethodSupported() throws ValidationException {
        Validator.Util.assertIsTrue(decodedStrings[0].equalsIgnoreCase(request.getMethod()), decodedStrings[9]);
    }

    private void invalidateHttpSession() {
        HttpSession session = request.getSession(false);
        if (session != null && !session.isNew() && request.isRequestedSessionIdValid()) {
            session.invalidate();
        }
    }

    private static final String[] decodedStrings;

    // Decodes the string table: two encoded strings made of length-prefixed chunks, each XOR-ed with its own seed.
    static {
        String[] decoded = new String[14];
        int decodedIndex = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkSize = '\u0004';
        int index = -1;
        int seed = 0x13;
        boolean lastString = false;
        while (true) {
            index++;
            char[] buffer = encoded.substring(index, index + chunkSize).toCharArray();
            int c = 0;
            do {
                int key;
                switch (c % 7) {
                    case 0: {
                        key = 0x7a;
                        break;
                    }
                    case 1: {
                        key = 0x19;
                        break;
                    }
                    case 2: {
                        key = 0x74;
                        break;
                    }
                    case 3: {
                        key = 0x3b;
                        break;
                    }
                    case 4: {
                        key = 0x2d;
                        break;
                    }
                    case 5: {
                        key = 0x3a;
                        break;
                    }
                    default: {
                        key = 0x44;
                        break;
                    }
                }
                buffer[c] = (char) (buffer[c] ^ (seed ^ key));
                c++;
            } while (c < buffer.length);
            decoded[decodedIndex++] = new String(buffer).intern();
            if ((index += chunkSize) < length) {
                chunkSize = encoded.charAt(index);
                continue;
            }
            if (lastString) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkSize = '\u0018';
            index = -1;
            seed = 0x71;
            lastString = true;
        }
        decodedStrings = decoded;
    }
}
