package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.managedtransfer.AccountDisabledException;
import com.elrorio.inet.managedtransfer.AccountEvent;
import com.elrorio.inet.managedtransfer.AccountListEvent;
import com.elrorio.inet.managedtransfer.AccountLockedException;
import com.elrorio.inet.managedtransfer.AccountStateException;
import com.elrorio.inet.managedtransfer.CredentialException;
import com.elrorio.inet.managedtransfer.EmailRequest;
import com.elrorio.inet.managedtransfer.EmailSettingsRequest;
import com.elrorio.inet.managedtransfer.LoginEvent;
import com.elrorio.inet.managedtransfer.LoginEventHandler;
import com.elrorio.inet.managedtransfer.LoginRequest;
import com.elrorio.inet.managedtransfer.LoginRequestHandler;
import com.elrorio.inet.managedtransfer.PasswordChangeHandler;
import com.elrorio.inet.managedtransfer.PasswordExpiryRequest;
import com.elrorio.inet.managedtransfer.StatusFlagsRequest;
import com.elrorio.inet.managedtransfer.StatusFlagsRequestHandler;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PasswordComplianceService extends AbstractService<EventContext> implements CurrentTimeEvent.Handler, LoginEventHandler, LoginRequestHandler, PasswordChangeHandler, StatusFlagsRequestHandler {

    private static final String DEFAULT_EMAIL_SUBJECT = xorDecode(toXorChars(""));

    private static final String DEFAULT_EMAIL_MESSAGE = xorDecode(toXorChars(""));

    private static final String[] stringTable = new String[19];

    static {
        stringTable[0] = xorDecode(toXorChars(""));
        stringTable[1] = xorDecode(toXorChars(""));
        stringTable[2] = xorDecode(toXorChars(""));
        stringTable[3] = xorDecode(toXorChars(""));
        stringTable[4] = xorDecode(toXorChars(""));
        stringTable[5] = xorDecode(toXorChars(""));
        stringTable[6] = xorDecode(toXorChars(""));
        stringTable[7] = xorDecode(toXorChars(""));
        stringTable[8] = xorDecode(toXorChars(""));
        stringTable[9] = xorDecode(toXorChars(""));
        stringTable[10] = xorDecode(toXorChars(""));
        stringTable[11] = xorDecode(toXorChars(""));
        stringTable[12] = xorDecode(toXorChars(""));
        stringTable[13] = xorDecode(toXorChars(""));
        stringTable[14] = xorDecode(toXorChars(""));
        stringTable[15] = xorDecode(toXorChars(""));
        stringTable[16] = xorDecode(toXorChars(""));
        stringTable[17] = xorDecode(toXorChars(""));
        stringTable[18] = xorDecode(toXorChars(""));
    }

    private final Integer minPasswordLength;
    private final Long maxPasswordAge;
    private final Integer passwordExpirationNotificationDays;
    private final Integer equalPasswordsHistoryLength;
    private final boolean uppercaseRequired;
    private final boolean lowercaseRequired;
    private final boolean numericRequired;
    private final boolean nonAlphaNumericRequired;
    private final boolean nonCompliantPasswordLoginDenied;
    private final boolean firstTimeLoginResetPasswordRequired;

    private final Logger logger;
    private long minutesCounter;

    public PasswordComplianceService(Integer minPasswordLength,
                                     Long maxPasswordAge,
                                     Integer passwordExpirationNotificationDays,
                                     Integer equalPasswordsHistoryLength,
                                     boolean uppercaseRequired,
                                     boolean lowercaseRequired,
                                     boolean numericRequired,
                                     boolean nonAlphaNumericRequired,
                                     boolean nonCompliantPasswordLoginDenied,
                                     boolean firstTimeLoginResetPasswordRequired) {
        this.minPasswordLength = minPasswordLength;
        this.maxPasswordAge = maxPasswordAge;
        this.passwordExpirationNotificationDays = passwordExpirationNotificationDays;
        this.equalPasswordsHistoryLength = equalPasswordsHistoryLength;
        this.uppercaseRequired = uppercaseRequired;
        this.lowercaseRequired = lowercaseRequired;
        this.numericRequired = numericRequired;
        this.nonAlphaNumericRequired = nonAlphaNumericRequired;
        this.nonCompliantPasswordLoginDenied = nonCompliantPasswordLoginDenied;
        this.firstTimeLoginResetPasswordRequired = firstTimeLoginResetPasswordRequired;

        this.logger = Logger.getLogger(stringTable[11]);
        this.minutesCounter = -1;

        logServiceCreated();
    }

    public void handle(CurrentTimeEvent event) {
        if (passwordExpirationNotificationDays != null && maxPasswordAge != null) {
            // run the expiration check once per day (one event per minute)
            minutesCounter = (minutesCounter + 1) % (60L * 24L);
            if (minutesCounter == 0) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        verifyPasswordsExpiration();
                    }
                };
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    public void handle(LoginEvent event) {
        try {
            assertLengthValid(event.getPassword());
            assertUppercaseIncluded(event.getPassword());
            assertLowercaseIncluded(event.getPassword());
            assertNumericIncluded(event.getPassword());
            assertNonAlphaNumericIncluded(event.getPassword());
            if (event.getAccountProvided()) {
                assertNotRepeated(event.getPassword(), event.getAccount());
            }
        } catch (BadPasswordException e) {
            event.setFailure(new CredentialException(minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired));
        } catch (PasswordRepeatedException e) {
            event.setFailure(new AccountLockedException(equalPasswordsHistoryLength));
        }
    }

    public boolean handle(LoginRequest request, EventContext requestContext) throws Request.RequestException {
        try {
            if (nonCompliantPasswordLoginDenied) {
                assertLengthValid(request.getPasswordChars());
                assertUppercaseIncluded(request.getPasswordChars());
                assertLowercaseIncluded(request.getPasswordChars());
                assertNumericIncluded(request.getPasswordChars());
                assertNonAlphaNumericIncluded(request.getPasswordChars());
            }

            Account account = request.getAccount();
            if (account != null && !account.isIgnorePasswordAgingRules() ) {
                if( !account.isIgnorePasswordAgingRules() )
                {
                    assertNotExpired(request.getPasswordChars(), account);
                }
                verifyResetPasswordRequirement(account);
            }

            return false;
        } catch (BadPasswordException e) {
            throw new AccountStateException(request, minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired);
        } catch (PasswordExpiredException e) {
            throw new AccountDisabledException(request);
        }
    }

    public void handle(PasswordExpiryRequest request, EventContext requestContext) {
        if (passwordExpirationNotificationDays == null || maxPasswordAge == null) {
            request.setAboutToExpire(false);
        } else {
            Account account = request.getAccount();
            request.setAboutToExpire(
                    new PasswordAgeVerifier(maxPasswordAge, passwordExpirationNotificationDays).passwordAboutToExpire(account)
            );
        }
    }

    public void handle(StatusFlagsRequest request, EventContext requestContext) {
        request.setIndex(minPasswordLength);
        request.setEnabled(uppercaseRequired);
        request.setVisible(lowercaseRequired);
        request.setReadOnly(numericRequired);
        request.setLocked(nonAlphaNumericRequired);
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    protected void attach() {
        context.bind(CurrentTimeEvent.class, this);
        context.bind(LoginEvent.class, this);

        context.attach(this, LoginRequest.class);
        context.attach(this, PasswordExpiryRequest.class);
        context.attach(this, StatusFlagsRequest.class);
    }

    protected void detach() {
        context.unbind(CurrentTimeEvent.class, this);
        context.unbind(LoginEvent.class, this);

        context.detach(this, LoginRequest.class);
        context.detach(this, PasswordExpiryRequest.class);
        context.detach(this, StatusFlagsRequest.class);
    }

    private void verifyPasswordsExpiration() {
        logger.log(Level.INFO, stringTable[14]);
        try {
            PasswordAgeVerifier verifier = new PasswordAgeVerifier(maxPasswordAge, passwordExpirationNotificationDays);
            AccountListEvent accountListEvent = new AccountListEvent(context);
            Account[] accounts = accountListEvent.dispatch().getAccounts();

            for (Account account : accounts) {
                if (verifier.passwordAboutToExpire(account)) {
                    sendReminderEmail(account, verifier.getPasswordExpirationDate(account));
                }
            }
            logger.log(Level.INFO, stringTable[15]);
        } catch (Exception e) {
            logger.log(Level.WARNING, stringTable[13], e);
        }
    }

    private void verifyResetPasswordRequirement(Account account) {
        if (firstTimeLoginResetPasswordRequired) {
            if (account.getLastLoginDate() == null) {
                setRequireResetPassword(account);
            }
        }
    }

    private void setRequireResetPassword(Account account) {
        account.setPasswordResetRequired(true);

        AccountEvent event = new AccountEvent(context, account);
        event.handle();
    }

    private void sendReminderEmail(Account account, Date dueDate) {
        if (account.getOptions().get(stringTable[3]) != null) {
            //we already sent reminder for this account, skip it
            return;
        }

        if (!StringTools.isValidString(account.getEmailAddress())) {
            logger.log(Level.INFO, stringTable[5] + account.getLogin() + stringTable[2]);
            return;
        }

        try {
            String recipient = account.getEmailAddress();
            String subject = getEmailSubject();
            String message = getEmailBody(account, dueDate);

            logger.log(Level.INFO, stringTable[6] + account.getLogin() + stringTable[8]);
            context.post(new EmailRequest("", recipient, subject, message));

            account.getOptions().put(stringTable[3], Boolean.TRUE);

            AccountEvent event = new AccountEvent(context, account);
            event.handle();

            logger.log(Level.INFO, stringTable[1] + account.getLogin() + stringTable[9]);
        } catch (Throwable e) {
            logger.log(Level.WARNING, stringTable[4] + account.getLogin() + stringTable[7], e);
        }
    }

    private String getEmailSubject() throws Exception {
        return getEmailResource(stringTable[10], DEFAULT_EMAIL_SUBJECT);
    }

    private String getEmailBody(Account account, Date dueDate) throws Exception {
        String body = getEmailResource(stringTable[12], DEFAULT_EMAIL_MESSAGE);
        body = (String) SubstitutionFactory.dateReplacer(account.getLogin(), dueDate).evaluate(body);
        return body;
    }

    private String getEmailResource(String resource, String defaultValue) throws Exception  {
        String value = context.post(new EmailSettingsRequest()).getProperties().getProperty(resource, defaultValue);
        return value;
    }

    private void assertLengthValid(char[] password) throws BadPasswordException {
        if (minPasswordLength != null && password.length < minPasswordLength) {
            throw new BadPasswordException();
        }
    }

    private void assertUppercaseIncluded(char[] password) throws BadPasswordException {
        if (uppercaseRequired) {
            for (char ch : password) {
                if (Character.isUpperCase(ch)) {
                    return;
                }
            }
            throw new BadPasswordException();
        }
    }

    private void assertLowercaseIncluded(char[] password) throws BadPasswordException {
        if (lowercaseRequired) {
            for (char ch : password) {
                if (Character.isLowerCase(ch)) {
                    return;
                }
            }
            throw new BadPasswordException();
        }
    }

    private void assertNumericIncluded(char[] password) throws BadPasswordException {
        if (numericRequired) {
            for (char ch : password) {
                if (Character.isDigit(ch)) {
                    return;
                }
            }
            throw new BadPasswordException();
        }
    }

    private void assertNonAlphaNumericIncluded(char[] password) throws BadPasswordException {
        if (nonAlphaNumericRequired) {
            for (char ch : password) {
                if (!Character.isLetterOrDigit(ch)) {
                    return;
                }
            }
            throw new BadPasswordException();
        }
    }

    private void assertNotRepeated(char[] password, Account account) throws PasswordRepeatedException {
        if (equalPasswordsHistoryLength != null && account.password().alreadyUsed(password, equalPasswordsHistoryLength)) {
            throw new PasswordRepeatedException();
        }
    }

    private void assertNotExpired(char[] password, Account account) throws PasswordExpiredException {
        if (
            maxPasswordAge != null
            && account.password().equals(password)
            && account.password().isExpired(maxPasswordAge))
        {
            throw new PasswordExpiredException();
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[16]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(stringTable[17], context.getName()));
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(stringTable[18], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[0]);
        }
    }

    private static final class BadPasswordException extends Exception {
    }

    private static final class PasswordExpiredException extends Exception {
    }

    private static final class PasswordRepeatedException extends Exception {
    }

    private class PasswordAgeVerifier {

        private final long maxAge;
        private final long notificationTime;

        private PasswordAgeVerifier(long maxAge, long passwordExpirationNotificationDays) {
            this.maxAge = maxAge;
            this.notificationTime = passwordExpirationNotificationDays * 24L * 60L * 60L * 1000L;
        }

        public boolean passwordAboutToExpire(Account account) {
            return !account.isIgnorePasswordAgingRules() && account.password().expiresIn(notificationTime, maxAge);
        }

        public Date getPasswordExpirationDate(Account account) {
            Date passwordDate = account.getPasswordDate();
            return new Date(passwordDate.getTime() + maxAge);
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 64 | 55;
        }
        return chars;
    }

    private static String xorDecode(char[] data) {
        int start = 0;
        int end = data.length;
        for (int i = start; i < end; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 115;
                    break;
                case 1:
                    k = 96;
                    break;
                case 2:
                    k = 97;
                    break;
                case 3:
                    k = 68;
                    break;
                default:
                    k = 119;
                    break;
            }
            data[i] = ((char) (data[i] ^ k));
        }
        return new String(data).intern();
    }
}
