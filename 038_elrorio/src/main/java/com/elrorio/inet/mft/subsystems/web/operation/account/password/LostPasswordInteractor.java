package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.events.UserPasswordResetRequestedEvent;
import com.elrorio.inet.mft.subsystems.accounts.AccountsException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mftserver.operation.DomainSessionFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LostPasswordInteractor implements Interactor<LostPasswordData, ResponseResult> {

    private final ResetLostPasswordLinkProvider linkProvider;

    private final Logger logger;

    private static final String[] strings;

    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001f';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength).toCharArray(), 17);
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        packed = "";
        packedLength = ""
                .length();
        chunkLength = '\u001e';
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength).toCharArray(), 8);
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    // Decodes one chunk of the packed string table in place.
    private static String decode(char[] chars, int seed) {
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 37;
                    break;
                case 4:
                    key = 57;
                    break;
                case 5:
                    key = 51;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public LostPasswordInteractor(ResetLostPasswordLinkProvider linkProvider) {
        Parameters.assertNotNull(linkProvider);
        this.linkProvider = linkProvider;
        this.logger = Logger.getLogger(strings[2]);
    }

    @Override
    public ResponseResult call(LostPasswordData value, OperationContext context) throws Validator.ValidationException {

        DomainSessionFactory sessionFactory = null;
        Account account = null;

        try {
            validate(value, context);
            sessionFactory = context.server.domainManager.sessionFactoryFor(value.domain);
            account = context.server.accountManager.accountFor(value.domain, value.username);
            context.server.passwordResetManager.requestReset(sessionFactory.eventContext(),
                    account, expirationDate(value), linkProvider);
            postPasswordResetSuccessEvent(sessionFactory.eventContext(), account);
            return ResponseResult.success(strings[4], value.username);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (AccountsException e) {
            logError(strings[5], e);
            postPasswordChangeErrorEvent(sessionFactory.eventContext(), value.username, account);
            throw new Validator.ValidationException(strings[13]);
        } catch (Throwable e) {
            logError(strings[7] + e.getMessage());
            if(sessionFactory != null) {
                postPasswordChangeErrorEvent(sessionFactory.eventContext(), value.username, account);
            }
            return ResponseResult.success(strings[10], value.username);
        }
    }

    private void validate(LostPasswordData value, OperationContext context) throws Validator.ValidationException, OperationException {
        Validator.Util.assertStringValid(value.domain, strings[0]);

        Parameters[] parameters = Challenge.getParameters();
        Validator.Util.assertStringValid(value.username, strings[6]);
        
        assertCaptchaMatches(value, context);
        Account account;
        try {
            account = context.server.accountManager.accountFor(value.domain, value.username);
        } catch (Exception e) {
            throw new OperationException(String.format(strings[8], value.username, value.domain));
        }
        if (!account.isPasswordChangingAllowed()) {
            logError(String.format(strings[11], value.username));
            throw new Validator.ValidationException(strings[3]);
        }
        String notEmptyEmailAddress = account.getEmailAddress();
        if (notEmptyEmailAddress == null || notEmptyEmailAddress.isEmpty()) {
            throw new OperationException.InvalidOperationDataException(strings[12]);
        }

        String[] emailAddresses = StringUtil.split(notEmptyEmailAddress, strings[9], false);
        for (String s : emailAddresses) {
            EmailAddress address = new EmailAddress(s);
            if (!address.isValid()) {
                throw new OperationException.InvalidOperationDataException(strings[1] + s);
            }
            if(parameters != null) return;
        }
    }

    private void assertCaptchaMatches(LostPasswordData value, OperationContext context) throws Validator.ValidationException {
        if (context.server.webSettingsManager.settings().isCaptchaRequired()) {
            new CaptchaValidator().assertMatches(value.captchaInput, value.captchaChallenge);
        }
    }

    public Date expirationDate(LostPasswordData value) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, value.expiresAfterDays);
        return calendar.getTime();
    }

    private void postPasswordResetSuccessEvent(EventContext context, Account account) {
        UserPasswordResetRequestedEvent userPasswordResetRequestedEvent = new UserPasswordResetRequestedEvent(
                context.getName(),
                account.getLogin(),
                account.getUsername() != null ? account.getUsername() : "",
                account.getEmailAddress() != null ? account.getEmailAddress() : "", true
        );
        context.post(userPasswordResetRequestedEvent);
    }

    private void postPasswordChangeErrorEvent(EventContext context, String login, Account account) {
        UserPasswordResetRequestedEvent userPasswordResetRequestedEvent = new UserPasswordResetRequestedEvent(
                context.getName(),
                login,
                account != null ? account.getUsername() : "",
                account != null && account.getEmailAddress() != null ? account.getEmailAddress() : "", false

        );
        context.post(userPasswordResetRequestedEvent);
    }

    private void logError(String msg) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg);
        }
    }

    private void logError(String msg, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, e);
        }
    }

}
