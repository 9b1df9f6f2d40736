package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.events.UserPasswordResetRequestedEvent;
import com.elrorio.inet.mft.subsystems.accounts.AccountException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventContext;
import com.elrorio.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LostPasswordInteractor implements Interactor<LostPasswordData, Void> {

    private final Logger logger = Logger.getLogger(strings[7]);

    @Override
    public Void call(LostPasswordData arg, OperationContext context) throws Validator.ValidationException {
        DomainAuthenticator auth = null;
        Account account = null;
        try {
            validate(arg, context);
            auth = context.server.domainAuthenticators.forDomain(arg.domain);
            account = context.server.accounts.findAccount(arg.domain, arg.username);
            context.server.passwordResetService.requestPasswordReset(auth.eventContext(), account, expirationDate(arg), arg.requestUri);
            postPasswordResetSuccessEvent(auth.eventContext(), account);
            return null;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (AccountException e) {
            logError(strings[10], e);
            postPasswordChangeErrorEvent(auth.eventContext(), arg.username, account);
            throw new Validator.ValidationException(strings[3]);
        } catch (Throwable e) {
            logError(strings[0] + e.getMessage());
            if (auth != null) {
                postPasswordChangeErrorEvent(auth.eventContext(), arg.username, account);
            }
            return null;
        }
    }

    private void validate(LostPasswordData arg, OperationContext context) throws Validator.ValidationException, OperationException {
        Validator.Util.assertStringValid(arg.domain, strings[2]);
        Validator.Util.assertStringValid(arg.username, strings[11]);
        Account account;
        try {
            account = context.server.accounts.findAccount(arg.domain, arg.username);
        } catch (Exception e) {
            throw new OperationException(String.format(strings[8], arg.username, arg.domain));
        }
        try {
            if (!account.isPasswordChangingAllowed()) {
                logError(String.format(strings[5], arg.username));
                throw new Validator.ValidationException(strings[6]);
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            String emailAddressesString = account.getEmailAddress();
            if (emailAddressesString == null || emailAddressesString.isEmpty()) {
                throw new OperationException.InvalidOperationDataException(strings[1]);
            }
            for (String emailAddress : StringUtils.split(emailAddressesString, strings[4], false)) {
                if (!new EmailAddress(emailAddress).isValid()) {
                    throw new OperationException.InvalidOperationDataException(strings[9] + emailAddress);
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public Date expirationDate(LostPasswordData arg) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, arg.expiresAfterDays);
        return calendar.getTime();
    }

    private void postPasswordResetSuccessEvent(EventContext context, Account account) {
        context.post(new UserPasswordResetRequestedEvent(
                context.getName(),
                account.getLogin(),
                account.getUsername() != null ? account.getUsername() : "",
                account.getEmailAddress() != null ? account.getEmailAddress() : "",
                true)
        );
    }

    private void postPasswordChangeErrorEvent(EventContext context, String username, Account account) {
        context.post(new UserPasswordResetRequestedEvent(
                context.getName(),
                username,
                account != null ? account.getUsername() : "",
                account != null && account.getEmailAddress() != null ? account.getEmailAddress() : "",
                false));
    }

    private void logError(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    private void logError(String message, Throwable exception) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, exception);
        }
    }

    private static final String[] strings;

    // decodes the string table, stored as two encoded parts with their own seeds
    static {
        String[] decoded = new String[12];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001e';
        int offset = -1;
        int seed = 96;
        boolean lastPart = false;

        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 65;
                        break;
                    case 4:
                        key = 99;
                        break;
                    case 5:
                        key = 99;
                        break;
                    default:
                        key = 102;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ key));
                position++;
            } while (position < chars.length);

            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '+';
            offset = -1;
            seed = 6;
            lastPart = true;
        }
        strings = decoded;
    }
}
