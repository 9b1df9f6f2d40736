package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.filetransfer.AccountEvent;
import com.elrorio.inet.filetransfer.AccountExpiredException;
import com.elrorio.inet.filetransfer.AccountLockedException;
import com.elrorio.inet.filetransfer.AccountPasswordEvent;
import com.elrorio.inet.filetransfer.AccountPasswordEventHandler;
import com.elrorio.inet.filetransfer.AccountPasswordRequest;
import com.elrorio.inet.filetransfer.AccountsEvent;
import com.elrorio.inet.filetransfer.EmailConfigRequest;
import com.elrorio.inet.filetransfer.EmailRequest;
import com.elrorio.inet.filetransfer.PasswordExpirationRequest;
import com.elrorio.inet.filetransfer.PasswordHistoryResponse;
import com.elrorio.inet.filetransfer.PasswordPolicyResponse;
import com.elrorio.inet.filetransfer.RuleRequestHandler;
import com.elrorio.inet.filetransfer.StatusFlagsHandler;
import com.elrorio.inet.filetransfer.StatusFlagsRequest;
import com.elrorio.inet.filetransfer.TransferRequestHandler;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PasswordComplianceService extends AbstractService<EventContext> implements CurrentTimeEvent.Handler, AccountPasswordEventHandler, RuleRequestHandler, TransferRequestHandler, StatusFlagsHandler {

    private static final String DEFAULT_EMAIL_SUBJECT;
    private static final String DEFAULT_EMAIL_MESSAGE;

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
    public static boolean singleIterationFlag;

    public PasswordComplianceService(Integer minPasswordLength, Long maxPasswordAge, Integer passwordExpirationNotificationDays,
                                     Integer equalPasswordsHistoryLength, boolean uppercaseRequired, boolean lowercaseRequired, boolean numericRequired,
                                     boolean nonAlphaNumericRequired, boolean nonCompliantPasswordLoginDenied, boolean firstTimeLoginResetPasswordRequired) {
        boolean singleIteration = singleIterationFlag;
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
        this.logger = Logger.getLogger(messages[0x06]);
        this.minutesCounter = -0x01L;
        logServiceCreated();
        if (singleIteration) {
            AbstractEvent.counter++;
        }
    }


    
    public void handle(CurrentTimeEvent currentTimeEvent) {
        if (passwordExpirationNotificationDays == null || maxPasswordAge == null) {
            return;
        }
        // the expiration check runs once every 1440 time events
        minutesCounter = (minutesCounter + 1L) % 1440L;
        if (minutesCounter != 0L) {
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                verifyPasswordsExpiration();
            }
        };
        thread.setDaemon(true);
        thread.start();
    }



    public void handle(AccountPasswordEvent accountPasswordEvent) {
        try {
            assertLengthValid(accountPasswordEvent.getPassword());
            assertUppercaseIncluded(accountPasswordEvent.getPassword());
            assertLowercaseIncluded(accountPasswordEvent.getPassword());
            assertNumericIncluded(accountPasswordEvent.getPassword());
            assertNonAlphaNumericIncluded(accountPasswordEvent.getPassword());
            if (accountPasswordEvent.hasAccount()) {
                assertNotRepeated(accountPasswordEvent.getPassword(), accountPasswordEvent.getAccount());
            }
        } catch (BadPasswordException e) {
            accountPasswordEvent.setError(new PasswordPolicyResponse(minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired));
        } catch (PasswordRepeatedException e) {
            accountPasswordEvent.setError(new PasswordHistoryResponse(equalPasswordsHistoryLength));
        }
    }

    public boolean handle(AccountPasswordRequest accountPasswordRequest, EventContext eventContext) throws Request.RequestException {
        try {
            if (nonCompliantPasswordLoginDenied) {
                assertLengthValid(accountPasswordRequest.getPasswordChars());
                assertUppercaseIncluded(accountPasswordRequest.getPasswordChars());
                assertLowercaseIncluded(accountPasswordRequest.getPasswordChars());
                assertNumericIncluded(accountPasswordRequest.getPasswordChars());
                assertNonAlphaNumericIncluded(accountPasswordRequest.getPasswordChars());
            }
            Account account = accountPasswordRequest.getAccount();
            if (account != null && !account.isIgnorePasswordAgingRules()) {
                if (!account.isIgnorePasswordAgingRules()) {
                    assertNotExpired(accountPasswordRequest.getPasswordChars(), account);
                }
                verifyResetPasswordRequirement(account);
            }
            return false;
        } catch (BadPasswordException e) {
            throw new AccountExpiredException(accountPasswordRequest, minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired);
        } catch (PasswordExpiredException e) {
            throw new AccountLockedException(accountPasswordRequest);
        }
    }

    public void handle(PasswordExpirationRequest accountRequest, EventContext eventContext) {
        if (passwordExpirationNotificationDays == null || maxPasswordAge == null) {
            accountRequest.setActive(false);
            return;
        }
        Account account = accountRequest.getAccount();
        PasswordAgeVerifier verifier = new PasswordAgeVerifier(maxPasswordAge, passwordExpirationNotificationDays);
        accountRequest.setActive(verifier.passwordAboutToExpire(account));
    }

    public void handle(StatusFlagsRequest statusFlagsRequest, EventContext eventContext) {
        statusFlagsRequest.setIndex(minPasswordLength);
        statusFlagsRequest.setFirstFlag(uppercaseRequired);
        statusFlagsRequest.setSecondFlag(lowercaseRequired);
        statusFlagsRequest.setThirdFlag(numericRequired);
        statusFlagsRequest.setFourthFlag(nonAlphaNumericRequired);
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
        context.bind(AccountPasswordEvent.class, this);
        context.attach(this, AccountPasswordRequest.class);
        context.attach(this, PasswordExpirationRequest.class);
        context.attach(this, StatusFlagsRequest.class);
    }

    protected void detach() {
        context.unbind(CurrentTimeEvent.class, this);
        context.unbind(AccountPasswordEvent.class, this);
        context.detach(this, AccountPasswordRequest.class);
        context.detach(this, PasswordExpirationRequest.class);
        context.detach(this, StatusFlagsRequest.class);
    }

    private void verifyPasswordsExpiration() {
        boolean singleIteration = singleIterationFlag;
        logger.log(Level.INFO, messages[0x09]);
        try {
            PasswordAgeVerifier age = new PasswordAgeVerifier(maxPasswordAge, passwordExpirationNotificationDays);
            Account[] accounts = new AccountsEvent(context).fire().getAccounts();
            for (Account account : accounts) {
                if (age.passwordAboutToExpire(account)) {
                    sendReminderEmail(account, age.getPasswordExpirationDate(account));
                }
                if (singleIteration) {
                    break;
                }
            }
            logger.log(Level.INFO, messages[0x08]);
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[0x07], e);
        }
    }

    private void verifyResetPasswordRequirement(Account account1) {
        if (firstTimeLoginResetPasswordRequired && account1.getLastLoginDate() == null) {
            setRequireResetPassword(account1);
        }
    }

    private void setRequireResetPassword(Account account1) {
        account1.setPasswordResetRequired(true);
        new AccountEvent(context, account1).fire();
    }

    private void sendReminderEmail(Account account, Date date) {


        if (account.getOptions().get(messages[0x11]) != null) {
            return;
        }
        if (!StringTools.isValidString(account.getEmailAddress())) {
            logger.log(Level.INFO, messages[0x0b] + account.getLogin() + messages[0x0e]);
            return;
        }
        try {
            String login = "";
            String to = account.getEmailAddress();
            String subject = getEmailSubject();
            String body = getEmailBody(account, date);
            logger.log(Level.INFO, messages[0x0a] + account.getLogin() + messages[0x12]);
            context.post(new EmailRequest(login, to, subject, body));
            account.getOptions().put(messages[0x11], Boolean.TRUE);
            new AccountEvent(context, account).fire();
            logger.log(Level.INFO, messages[0x0d] + account.getLogin() + messages[0x0f]);
        } catch (Throwable e) {
            logger.log(Level.WARNING, messages[0x10] + account.getLogin() + messages[0x0c], e);
        }
    }

    private String getEmailSubject() throws Exception {
        return getEmailResource(messages[0x03], DEFAULT_EMAIL_SUBJECT);
    }

    private String getEmailBody(Account account, Date passwordExpirationDate) throws Exception {
        String emailBody = getEmailResource(messages[0x04], DEFAULT_EMAIL_MESSAGE);
        return (String) RegexFunctions.dateReplacer(account.getLogin(), passwordExpirationDate).evaluate(emailBody);
    }

    private String getEmailResource(String key, String defaultValue) throws Exception {
        return context.post(new EmailConfigRequest()).getProperties().getProperty(key, defaultValue);
    }

    private void assertLengthValid(char[] passwordChars) throws BadPasswordException {
        if (minPasswordLength != null && passwordChars.length < minPasswordLength) {
            throw new BadPasswordException();
        }
    }

    private void assertUppercaseIncluded(char[] chars) throws BadPasswordException {
        boolean singleIteration = singleIterationFlag;
        if (!uppercaseRequired) {
            return;
        }
        for (char ch : chars) {
            if (Character.isUpperCase(ch)) {
                return;
            }
            if (singleIteration) {
                break;
            }
        }
        throw new BadPasswordException();
    }

    private void assertLowercaseIncluded(char[] chars) throws BadPasswordException {
        boolean singleIteration = singleIterationFlag;
        if (!lowercaseRequired) {
            return;
        }
        for (char ch : chars) {
            if (Character.isLowerCase(ch)) {
                return;
            }
            if (singleIteration) {
                break;
            }
        }
        throw new BadPasswordException();
    }

    private void assertNumericIncluded(char[] chars) throws BadPasswordException {
        boolean singleIteration = singleIterationFlag;
        if (!numericRequired) {
            return;
        }
        for (char ch : chars) {
            if (Character.isDigit(ch)) {
                return;
            }
            if (singleIteration) {
                break;
            }
        }
        throw new BadPasswordException();
    }

    private void assertNonAlphaNumericIncluded(char[] chars) throws BadPasswordException {
        boolean singleIteration = singleIterationFlag;
        if (!nonAlphaNumericRequired) {
            return;
        }
        for (char ch : chars) {
            if (!Character.isLetterOrDigit(ch)) {
                return;
            }
            if (singleIteration) {
                break;
            }
        }
        throw new BadPasswordException();
    }

    private void assertNotRepeated(char[] password, Account account) throws PasswordRepeatedException {
        if (equalPasswordsHistoryLength == null) {
            return;
        }
        if (account.password().alreadyUsed(password, equalPasswordsHistoryLength)) {
            throw new PasswordRepeatedException();
        }
    }

    private void assertNotExpired(char[] password, Account account) throws PasswordExpiredException {
        if (maxPasswordAge == null) {
            return;
        }
        if (account.password().equals(password) && account.password().isExpired(maxPasswordAge)) {
            throw new PasswordExpiredException();
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[0x00]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[0x01], context.getName()));
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[0x02], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[0x05]);
        }
    }

    private static final class BadPasswordException extends Exception {
    }

    private static final class PasswordRepeatedException extends Exception {
    }

    private static final class PasswordExpiredException extends Exception {
    }

    private class PasswordAgeVerifier {

        private final long maxAge;
        private final long notificationTime;

        private PasswordAgeVerifier(long maxAge, long passwordExpirationNotificationDays) {
            this.maxAge = maxAge;
            this.notificationTime = passwordExpirationNotificationDays * 86400000L;
        }

        public boolean passwordAboutToExpire(Account account) {
            return !account.isIgnorePasswordAgingRules() && account.password().expiresIn(notificationTime, maxAge);
        }

        public Date getPasswordExpirationDate(Account account) {
            Date passwordLastChanged = account.getPasswordDate();
            Date passwordExpires = new Date(passwordLastChanged.getTime() + maxAge);
            return passwordExpires;
        }
    }



        private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 0x02) {
            chars[0x00] = (char) (15 ^ chars[0x00]);
        }
        return chars;
    }

        private static String decodeString(char[] chars) {
        int length;
        for (int i = 0; (length = chars.length) > i; ++i) {
            chars[i] = (char) (chars[i] ^ (i % 0x05 == 0x00 ? 0x7f : (i % 0x05 == 0x01 ? 'Z' : (i % 0x05 == 0x02 ? '\024' : (i % 0x05 == 0x03 ? 'f' : '\017')))));
        }
        return new String(chars).intern();
    }

    private static final String[] messages;
    static {
        messages = new String[0x13];
        messages[0] = decodeString(toXorChars(""));
        messages[1] = decodeString(toXorChars(""));
        messages[2] = decodeString(toXorChars(""));
        messages[3] = decodeString(toXorChars(""));
        messages[4] = decodeString(toXorChars(""));
        messages[5] = decodeString(toXorChars(""));
        messages[6] = decodeString(toXorChars(""));
        messages[7] = decodeString(toXorChars(""));
        messages[8] = decodeString(toXorChars(""));
        messages[9] = decodeString(toXorChars(""));
        messages[10] = decodeString(toXorChars(""));
        messages[11] = decodeString(toXorChars(""));
        messages[12] = decodeString(toXorChars(""));
        messages[13] = decodeString(toXorChars(""));
        messages[14] = decodeString(toXorChars(""));
        messages[15] = decodeString(toXorChars(""));
        messages[16] = decodeString(toXorChars(""));
        messages[17] = decodeString(toXorChars(""));
        messages[18] = decodeString(toXorChars(""));
        DEFAULT_EMAIL_MESSAGE = decodeString(toXorChars(""));
        DEFAULT_EMAIL_SUBJECT = decodeString(toXorChars(""));
    }
}
