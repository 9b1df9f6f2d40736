package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.events.UserPasswordResetRequestedEvent;
import com.elrorio.inet.mft.subsystems.accounts.AccountsException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LostPasswordInteractor implements Interactor<LostPasswordData, ResponseResult> {

    public LostPasswordInteractor(ResetLostPasswordLinkProvider linkProvider) {
        Parameters.assertNotNull(linkProvider);
        logger = Logger.getLogger(messages[7]);
        this.linkProvider = linkProvider;
    }

    @Override
    public ResponseResult call(LostPasswordData data, OperationContext context) throws Validator.ValidationException {
        Account account = null;
        DomainService operation = null;
        try {
            validate(data, context);
            operation = context.server.domainOperations.operationFor(data.domain);
            account = context.server.accountService.findAccount(data.domain, data.username);
            context.server.passwordResetService.requestPasswordReset(operation.eventContext(), account, expirationDate(data), linkProvider);
            postPasswordResetSuccessEvent(operation.eventContext(), account);
            return ResponseResult.success(messages[9], data.username);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (AccountsException e) {
            logError(messages[10], e);
            postPasswordChangeErrorEvent(operation.eventContext(), data.username, account);
            throw new Validator.ValidationException(messages[5]);
        } catch (Throwable e) {
            logError(messages[11] + e.getMessage());
            if (operation != null)
                postPasswordChangeErrorEvent(operation.eventContext(), data.username, account);
            return ResponseResult.success(messages[8], data.username);
        }
    }

    private void validate(LostPasswordData data, OperationContext context)
            throws Validator.ValidationException, OperationException {
        Validator.Util.assertStringValid(data.domain, messages[13]);
        String[] cachedStrings = Challenge.getCachedStrings();
        Validator.Util.assertStringValid(data.username, messages[0]);
        assertCaptchaMatches(data, context);
        Account account;
        try {
            account = context.server.accountService.findAccount(data.domain, data.username);
        } catch (Exception e) {
            throw new OperationException(String.format(messages[12], data.username, data.domain));
        }
        if (!account.isPasswordChangingAllowed()) {
            logError(String.format(messages[2], data.username));
            throw new Validator.ValidationException(messages[3]);
        }
        String accountEmailAddresses = account.getEmailAddress();
        if (accountEmailAddresses == null || accountEmailAddresses.isEmpty()) {
            throw new OperationException.InvalidOperationDataException(messages[4]);
        }

        for (String emailAddress : StringUtils.splitAny(accountEmailAddresses, messages[6], false)) {
            if (!new EmailAddress(emailAddress).isValid()) {
                throw new OperationException.InvalidOperationDataException(messages[1] + emailAddress);
            }
            if (cachedStrings != null)
                break;
        }
    }

    private void assertCaptchaMatches(LostPasswordData data, OperationContext context) throws Validator.ValidationException {
        if (context.server.webSettingsService.settings().isCaptchaRequired()) {
            CaptchaValidator captchaValidator = new CaptchaValidator();
            captchaValidator.assertMatches(data.captchaInput, data.captchaChallenge);
        }
    }

    public Date expirationDate(LostPasswordData data) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, data.expiresAfterDays);
        return calendar.getTime();
    }

    private void postPasswordResetSuccessEvent(EventContext context, Account account) {
        context.post(
                new UserPasswordResetRequestedEvent(
                        context.getName(),
                        account.getLogin(),
                        account.getUsername() != null ? account.getUsername() : "",
                        account.getEmailAddress() != null ? account.getEmailAddress() : "",
                        true));
    }

    private void postPasswordChangeErrorEvent(EventContext context, String username, Account account) {
        context.post(
                new UserPasswordResetRequestedEvent(
                        context.getName(),
                        username,
                        account != null ? account.getUsername() : "",
                        account != null && account.getEmailAddress() != null ? account.getEmailAddress() : "",
                        false));
    }

    private void logError(String message) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, message);
    }

    private void logError(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, message, e);
    }

    private final ResetLostPasswordLinkProvider linkProvider;
    private final Logger logger;

    private static final String[] messages;

    // decodes the message table in two parts, each chunk by chunk
    static {
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '!';
        int key = 93;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (!lastPart) {
                // the second part has its own first chunk length and key
                encoded = "";
                encodedLength = "".length();
                chunkLength = '%';
                key = 112;
                lastPart = true;
                position = -1;
            } else {
                break;
            }
        }
        messages = decoded;
    }

}
