/*
 * Handles a lost-password request by validating the domain, username, optional captcha and the
 * account's email. It then asks the server's password reset service to issue a reset with an
 * expiration date and the link provider, and posts a reset-requested event on the domain's event
 * context. Validation failures reach the caller as ValidationException. An account error is logged
 * and turned into a validation failure. Any other failure is logged and still answered with a
 * success response. Messages come from the static table by index throughout the class.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.events.UserPasswordResetRequestedEvent;
import com.elrorio.inet.mft.subsystems.accounts.AccountException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LostPasswordInteractor implements Interactor<LostPasswordData, ResponseResult> {

    /**
     * Supplies the reset link passed to the reset service; the constructor requires it to be
     * non-null.
     */
    private final ResetLostPasswordLinkProvider linkProvider;
    private final Logger logger;
    private static final String[] messages;

    // Decodes the packed message table, stored in two parts with different keys.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001f';
        int position = -1;
        int key = 123;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                messages = decoded;
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '+';
            position = -1;
            key = 104;
            secondPart = true;
        }
    }

    public LostPasswordInteractor(ResetLostPasswordLinkProvider linkProvider) {
        Parameters.assertNotNull(linkProvider);
        this.linkProvider = linkProvider;
        // The logger name comes from the message table, which the static block fills before any
        // instance can be built.
        logger = Logger.getLogger(messages[ 11 ]);
    }

    @Override
    public ResponseResult call(final LostPasswordData data, final OperationContext context) throws Validator.ValidationException {
        // Both start null so the catch blocks can tell how far the request got; the generic
        // handler posts an error event only once the domain has been found.
        DomainService serverDomain = null;
        Account account = null;

        try {
            validate(data, context);
            // The account is looked up again here because validate keeps its own lookup local.
            serverDomain = context.server.domains.get(data.domain);
            account = context.server.accounts.find(data.domain, data.username);
            // The expiration is computed at this moment from the day count in the request.
            context.server.passwordResetService.requestReset(serverDomain.getEventContext(), account, expirationDate(data), linkProvider);
            postPasswordResetSuccessEvent(serverDomain.getEventContext(), account);
            return ResponseResult.success(messages[ 13 ], "");
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (AccountException e) {
            logError(messages[ 12 ], e);
            postPasswordChangeErrorEvent(serverDomain.getEventContext(), data.username, account);
            throw new Validator.ValidationException(messages[ 4 ]);
        } catch (Throwable error) {
            logError((messages[3]) + error.getMessage());
            if (serverDomain != null) {
                postPasswordChangeErrorEvent(serverDomain.getEventContext(), data.username, account);
            }
            return ResponseResult.success(messages[ 2 ] , "");
        }
    }

    /**
     * Checks run in this order: domain and username present, captcha, account lookup, password
     * changes allowed, a non-empty email, then each email address. The whole body is wrapped so
     * any throwable is rethrown unchanged through sneakyThrow.
     */
    private void validate(LostPasswordData data, OperationContext context) throws Validator.ValidationException, OperationException {
        try {
            Validator.Util.assertStringValid(data.domain, messages[0]);
            int flags = PasswordValidator.flags();
            Validator.Util.assertStringValid(data.username, messages[1]);

            assertCaptchaMatches(data, context);
            Account account;
            try {
                // A failed lookup is reported with the username and domain formatted into the
                // message instead of the original exception.
                account = context.server.accounts.find(data.domain, data.username);
            } catch (Exception e) {
                throw new OperationException(String.format(
                    messages[ 9 ],
                    data.username,
                    data.domain
                ));
            }

            // The ValidationException thrown inside is caught here and rethrown as is by
            // toException, so this wrapper changes no exception type.
            try {
                if (!account.isPasswordChangingAllowed()) {
                    logError(String.format(messages[ 10 ], data.username));
                    throw new Validator.ValidationException(messages[ 7 ]);
                }
            } catch (Exception e) {
                throw toException(e);
            }

            String emailAddress;
            try {
                emailAddress = account.getEmailAddress();
                if (emailAddress == null || emailAddress.isEmpty()) {
                    throw new OperationException.InvalidOperationDataException(messages[ 8 ]);
                }
            } catch (Exception e) {
                throw toException(e);
            }

            // The email field may hold several addresses, split on any character in the separator
            // message. Each one is checked with EmailAddress, and the first invalid one is named
            // in the error.
            for (String address : TextUtil.splitOnAny(emailAddress, messages[ 5 ], false)) {
                if (!new EmailAddress(address).isValid()) {
                    throw new OperationException.InvalidOperationDataException(messages[ 6 ] + address);
                }
                if (flags != 0) {
                    break;
                }
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    private void assertCaptchaMatches(LostPasswordData data, OperationContext context) throws Validator.ValidationException {
        // The captcha is checked only when the server's current captcha settings require it;
        // otherwise the captcha fields are ignored.
        if (context.server.captchaSettings.get().isCaptchaRequired()) {
            new CaptchaValidator().assertMatches(data.captchaInput, data.captchaChallenge);
        }
    }

    /**
     * Adds the requested number of days to the current local time and keeps the time of day. A
     * request at 10:00 with expiresAfterDays 3 expires at 10:00 three days later, while zero gives
     * now and a negative value gives a past date.
     */
    public Date expirationDate(LostPasswordData data) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, data.expiresAfterDays);
        return date.getTime();
    }

    private void postPasswordResetSuccessEvent(EventContext eventContext, Account account) {
        // The event names the domain by the event context's name, along with the account's login;
        // a null username or email becomes an empty string.
        eventContext.post(new UserPasswordResetRequestedEvent(
                eventContext.getName(),
                account.getLogin(),
                account.getUsername() != null ? account.getUsername() : "",
                account.getEmailAddress() != null ? account.getEmailAddress() : "",
                true
        ));
    }

    private void postPasswordChangeErrorEvent(EventContext eventContext, String login, Account account) {
        // Uses the login typed in the request because the account may be unknown; with no account,
        // username and email are empty.
        eventContext.post(new UserPasswordResetRequestedEvent(
                eventContext.getName(),
                login,
                account != null ? account.getUsername() : "",
                account != null && account.getEmailAddress() != null ? account.getEmailAddress() : "",
                false
        ));
    }

    /**
     * Both overloads log at WARNING with whitespace normalized, and skip the normalizing when
     * WARNING is disabled.
     */
    private void logError(String value) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, CharTranslator.normalizeWhitespace(value));
        }
    }

    private void logError(String value, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, CharTranslator.normalizeWhitespace(value), ex);
        }
    }

    /**
     * Returns its argument unchanged, so throw toException(e) rethrows the same exception.
     */
    private static Exception toException(Exception e) {
        return e;
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
