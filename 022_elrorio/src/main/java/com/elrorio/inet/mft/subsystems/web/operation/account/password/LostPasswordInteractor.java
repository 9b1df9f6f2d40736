package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.events.UserPasswordResetRequestedEvent;
import com.elrorio.inet.mft.subsystems.accounts.AccountException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.MftDomain;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Strings;
import com.elrorio.util.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LostPasswordInteractor implements Interactor<LostPasswordData, Void> {
    private final static String[] messages;
    private final Logger logger = Logger.getLogger(messages[0]);

    private static final int[] MESSAGE_KEY = {41, 86, 80, 48, 33, 63, 17};

    // decodes the obfuscated message texts; each packed string holds length-prefixed segments
    static {
        String[] decoded = new String[11];
        int count = decodeSegments("", ',', 100, decoded, 0);
        decodeSegments("", '+', 58, decoded, count);
        messages = decoded;
    }

    private static int decodeSegments(String packed, int firstLength, int base, String[] out, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (base ^ MESSAGE_KEY[i % 7]));
            }
            out[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    @Override
    public Void call(LostPasswordData lostPasswordData, OperationContext operationContext) throws Validator.ValidationException {
        MftDomain domain = null;
        Account account = null;

        try {
            validate(lostPasswordData, operationContext);

            domain = operationContext.operationConfiguration.domainService.getDomain(lostPasswordData.domain);
            account = operationContext.operationConfiguration.accountService.getAccount(lostPasswordData.domain, lostPasswordData.username);

            operationContext.operationConfiguration.passwordResetService.requestReset(domain.eventBus(), account, expirationDate(lostPasswordData), lostPasswordData.requestUri);

            postPasswordResetSuccessEvent(domain.eventBus(), account);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (AccountException e) {
            logError(messages[9], e);

            postPasswordChangeErrorEvent(domain.eventBus(), lostPasswordData.username, account);

            throw new Validator.ValidationException(messages[1]);
        } catch (Throwable e) {
            logError(messages[7] + e.getMessage());

            if (domain != null) {
                postPasswordChangeErrorEvent(domain.eventBus(), lostPasswordData.username, account);
            }
        }

        return null;
    }

    private void validate(LostPasswordData lostPasswordData, OperationContext operationContext) throws Validator.ValidationException, OperationException {
        Validator.Util.assertStringValid(lostPasswordData.domain, messages[6]);
        Validator.Util.assertStringValid(lostPasswordData.username, messages[10]);

        Account account;

        try {
            account = operationContext.operationConfiguration.accountService.getAccount(lostPasswordData.domain, lostPasswordData.username);
        } catch (Exception e) {
            throw new OperationException(String.format(messages[3], lostPasswordData.username, lostPasswordData.domain));
        }

        if (!account.isPasswordChangingAllowed()) {
            throw new OperationException.OperationNotAllowedException(String.format(messages[2],lostPasswordData.username));
        }

        String emails = account.getEmailAddress();

        if (emails == null || emails.isEmpty()) {
            throw new OperationException.OperationNotAllowedException(messages[4]);
        }

        String[] emailList = Strings.split(emails, messages[5], false);

        for (String email : emailList) {
            EmailAddress emailAddress = new EmailAddress(email);

            if (!emailAddress.isValid()) {
                throw new OperationException.OperationNotAllowedException(messages[8] + email);
            }

        }
    }

    public Date expirationDate(LostPasswordData lostPasswordData) {
        Calendar expiresAfterNDays = Calendar.getInstance();

        expiresAfterNDays.add(Calendar.DAY_OF_MONTH, lostPasswordData.expiresAfterDays);

        return expiresAfterNDays.getTime();
    }

    private void postPasswordResetSuccessEvent(EventBus aEventBus, Account aAccount) {
        DomainEvent<?> pwdEvent = new UserPasswordResetRequestedEvent(aEventBus.getName(), aAccount.getLogin(),
                aAccount.getUsername() != null ? aAccount.getUsername() : "",
                aAccount.getEmailAddress() != null ? aAccount.getEmailAddress() : "", true);

        aEventBus.dispatch(pwdEvent);
    }

    private void postPasswordChangeErrorEvent(EventBus aEventBus, String aUsername, Account aAccount) {
        DomainEvent<?> pwdEvent = new UserPasswordResetRequestedEvent(aEventBus.getName(),
                aUsername, aAccount != null ? aAccount.getUsername() : "",
                aAccount != null && aAccount.getEmailAddress() != null ? aAccount.getEmailAddress() : "", false);

        aEventBus.dispatch(pwdEvent);
    }

    private void logError(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    private void logError(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }
}
