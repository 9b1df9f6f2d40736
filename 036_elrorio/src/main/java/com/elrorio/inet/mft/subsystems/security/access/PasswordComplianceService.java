package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountOption;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.ConfirmationHandler;
import com.elrorio.inet.mft.GroupsRequest;
import com.elrorio.inet.mft.LoginHandler;
import com.elrorio.inet.mft.LoginRequest;
import com.elrorio.inet.mft.MessageConfirmDialog;
import com.elrorio.inet.mft.NonCompliantPasswordException;
import com.elrorio.inet.mft.PasswordComplianceChecker;
import com.elrorio.inet.mft.PasswordComplianceHandler;
import com.elrorio.inet.mft.PasswordExpirationHandler;
import com.elrorio.inet.mft.PasswordExpirationRequest;
import com.elrorio.inet.mft.PasswordPolicyHandler;
import com.elrorio.inet.mft.PasswordPolicyRequest;
import com.elrorio.inet.mft.RepeatedPasswordException;
import com.elrorio.inet.mft.subsystems.AdHocTransferNotifier;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PasswordExpirationNotification;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.Duration;
import com.elrorio.util.EventBus;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PasswordComplianceService extends AbstractService<EventBus> implements PasswordComplianceHandler, LoginHandler, PasswordExpirationHandler, PasswordPolicyHandler {

    private static final Duration PASSWORD_VERIFICATION_PERIOD = Duration.ofHours(24L);
    private static final Duration PASSWORD_VERIFICATION_DELAY = Duration.ofMinutes(10L);

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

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
    private final AdHocTransferNotifier emailService;

    private final Logger logger = Logger.getLogger(STRINGS[3]);

    private ScheduledExecutorService executorService;

    public PasswordComplianceService(Integer minPasswordLength, Long maxPasswordAge, Integer passwordExpirationNotificationDays, Integer equalPasswordsHistoryLength, boolean uppercaseRequired, boolean lowercaseRequired, boolean numericRequired, boolean nonAlphaNumericRequired, boolean nonCompliantPasswordLoginDenied, boolean firstTimeLoginResetPasswordRequired, AdHocTransferNotifier emailService) {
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
        Preconditions.checkNotNull(emailService);
        this.emailService = emailService;

        logServiceCreated();
    }

    // Decodes an obfuscated string literal: each char is XORed with a rotating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void handle(PasswordComplianceChecker checkRequest) {
        try {
            assertLengthValid(checkRequest.password);
            assertUppercaseIncluded(checkRequest.password);
            assertLowercaseIncluded(checkRequest.password);
            assertNumericIncluded(checkRequest.password);
            assertNonAlphaNumericIncluded(checkRequest.password);
            if (checkRequest.account != null)
                assertNotRepeated(checkRequest.account, checkRequest.password);
        } catch (BadPasswordException e) {
            checkRequest.setError(new NonCompliantPasswordException(minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired));
        } catch (PasswordRepeatedException e) {
            checkRequest.setError(new RepeatedPasswordException(equalPasswordsHistoryLength));
        }
    }

    @Override
    public boolean handle(LoginRequest loginRequest, EventBus eventBus) throws EventException {
        Account account = loginRequest.account;
        String password = loginRequest.password;
        try {
            if (nonCompliantPasswordLoginDenied) {
                assertLengthValid(password);
                assertUppercaseIncluded(password);
                assertLowercaseIncluded(password);
                assertNumericIncluded(password);
                assertNonAlphaNumericIncluded(password);
            }
            if (!account.isIgnorePasswordAgingRules()) {
                assertNotExpired(password, account);
                verifyResetPasswordRequirement(account);
            }
            return false;
        } catch (BadPasswordException e) {
            throw new MessageConfirmDialog(loginRequest, minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired);
        } catch (PasswordExpiredException e) {
            throw new ConfirmationHandler(loginRequest);
        }
    }

    @Override
    public void handle(PasswordExpirationRequest expirationRequest, EventBus eventBus) {
        if (passwordExpirationNotificationDays == null || maxPasswordAge == null) {
            expirationRequest.setAboutToExpire(false);
            return;
        }
        Account account = expirationRequest.getAccount();
        PasswordAgeVerifier passwordAgeVerifier = new PasswordAgeVerifier(maxPasswordAge, passwordExpirationNotificationDays);
        expirationRequest.setAboutToExpire(passwordAgeVerifier.passwordAboutToExpire(account));
    }

    @Override
    public void handle(PasswordPolicyRequest getPolicyRequest, EventBus eventBus) {
        getPolicyRequest.setMinPasswordLength(minPasswordLength);
        getPolicyRequest.setUppercaseRequired(uppercaseRequired);
        getPolicyRequest.setLowercaseRequired(lowercaseRequired);
        getPolicyRequest.setNumericRequired(numericRequired);
        getPolicyRequest.setNonAlphaNumericRequired(nonAlphaNumericRequired);
    }

    @Override
    protected void actualStart() throws Exception {
        executorService = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.create(STRINGS[12]));
        logServiceStarted();
        attach();
        schedulePasswordVerification();
    }

    @Override
    protected void actualStop() {
        detach();
        executorService.shutdownNow();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    protected void attach() {
        eventBus.subscribe(PasswordComplianceChecker.class, this);
        eventBus.register(this, LoginRequest.class);
        eventBus.register(this, PasswordExpirationRequest.class);
        eventBus.register(this, PasswordPolicyRequest.class);
    }

    protected void detach() {
        eventBus.unsubscribe(PasswordComplianceChecker.class, this);
        eventBus.unregister(this, LoginRequest.class);
        eventBus.unregister(this, PasswordExpirationRequest.class);
        eventBus.unregister(this, PasswordPolicyRequest.class);
    }

    private void schedulePasswordVerification() {
        if (passwordExpirationNotificationDays == null || maxPasswordAge == null)
            return;
        Runnable verifyPasswords = new Runnable() {
            @Override
            public void run() {
                verifyPasswordsExpiration();
            }
        };
            executorService.scheduleWithFixedDelay(
                verifyPasswords,
                PASSWORD_VERIFICATION_DELAY.toSeconds(),
                PASSWORD_VERIFICATION_PERIOD.toSeconds(),
                TimeUnit.SECONDS
            );
    }

    private void verifyPasswordsExpiration() {
        logStartPasswordVerification();
        try {
            PasswordAgeVerifier verifier = new PasswordAgeVerifier(maxPasswordAge, passwordExpirationNotificationDays);
            for (AccountInfo accountInfo : eventBus.send(new GroupsRequest()).accounts) {
                verifyPasswordOf(accountInfo, verifier);
            }
            logPasswordVerificationCompleted();
        } catch (Exception e) {
            logErrorPasswordVerification(e);
        }
    }

    private void verifyPasswordOf(AccountInfo accountInfo, PasswordAgeVerifier verifier) {
        try {
            Account account = eventBus.send(new AccountLookupRequest(accountInfo.getLogin())).getAccount();
            if (account == null)
                return;
            if (verifier.passwordAboutToExpire(account))
                sendReminderEmail(account, verifier.passwordExpirationDateFor(account));
            else
                clearNotificationSentMarker(account);
        } catch (Exception e) {
            logErrorGettingAccount(accountInfo.getLogin(), e);
        }
    }

    private void verifyResetPasswordRequirement(Account account) {
        if (firstTimeLoginResetPasswordRequired && account.getLastLoginDate() == null) {
            account.setPasswordResetRequired(true);
            save(account);
        }
    }

    private void sendReminderEmail(Account account, Date expirationDate) {
        try {
            assertEmailNotSent(account);
            assertEmailAddressValid(account.getEmailAddress());
            logSendingNotificationEmail(account);
            emailService.notifyAt(account.getEmailAddress(), account.getLogin(), expirationDate);
            initNotificationSent(account);
            logNotificationSent();
        } catch (EmailAlreadySentException e) {
            logNotificationAlreadySent(account);
        } catch (InvalidEmailAddressException e) {
            logInvalidEmailAddress(account);
            clearNotificationSentMarker(account);
        } catch (Throwable t) {
            logErrorSendingNotification(account, t);
            clearNotificationSentMarker(account);
        }
    }

    private void assertEmailNotSent(Account account) throws EmailAlreadySentException {
        Object notificationSent = AccountOption.PASSWORD_NOTIFICATION.of(account);
        if (notificationSent instanceof PasswordExpirationNotification) {
            PasswordExpirationNotification notification = (PasswordExpirationNotification) notificationSent;
            if (notification.samePassword(account.getPasswordHash()))
                throw new EmailAlreadySentException();
        }
    }

    private void initNotificationSent(Account account) {
        PasswordExpirationNotification notification = PasswordExpirationNotification.forPassword(account.getPasswordHash());
        AccountOption.PASSWORD_NOTIFICATION.bind(account, notification);
        save(account);
    }

    private void clearNotificationSentMarker(Account account) {
        if (AccountOption.PASSWORD_NOTIFICATION.clearFrom(account) != null)
            save(account);
    }

    private void save(Account account) {
        try {
            eventBus.send(new AccountUpdateRequest(account));
        } catch (Exception e) {
            logErrorSavingAccount(account, e);
        }
    }

    private void assertEmailAddressValid(String emailAddress) throws InvalidEmailAddressException {
        if (!StringUtils.isValidEmailAddress(emailAddress))
            throw new InvalidEmailAddressException();
    }

    private void assertLengthValid(String password) throws BadPasswordException {
        if (minPasswordLength == null)
            return;
        if (password.length() < minPasswordLength)
            throw new BadPasswordException();
    }

    private void assertUppercaseIncluded(String password) throws BadPasswordException {
        if (!uppercaseRequired)
            return;
        for (int i = 0, length = password.length(); i < length; i++) {
            if (Character.isUpperCase(password.charAt(i)))
                return;
        }
        throw new BadPasswordException();
    }

    private void assertLowercaseIncluded(String password) throws BadPasswordException {
        if (!lowercaseRequired)
            return;
        for (int i = 0, length = password.length(); i < length; i++) {
            if (Character.isLowerCase(password.charAt(i)))
                return;
        }
        throw new BadPasswordException();
    }

    private void assertNumericIncluded(String password) throws BadPasswordException {
        if (!numericRequired)
            return;
        for (int i = 0, length = password.length(); i < length; i++) {
            if (Character.isDigit(password.charAt(i)))
                return;
        }
        throw new BadPasswordException();
    }

    private void assertNonAlphaNumericIncluded(String password) throws BadPasswordException {
        if (!nonAlphaNumericRequired)
            return;
        for (int i = 0, length = password.length(); i < length; i++) {
            if (!Character.isLetterOrDigit(password.charAt(i)))
                return;
        }
        throw new BadPasswordException();
    }

    private void assertNotRepeated(Account account, String password) throws PasswordRepeatedException {
        if (equalPasswordsHistoryLength == null)
            return;
        if (account.password().alreadyUsed(password.toCharArray(), equalPasswordsHistoryLength))
            throw new PasswordRepeatedException();
    }

    private void assertNotExpired(String password, Account account) throws PasswordExpiredException {
        if (maxPasswordAge == null)
            return;
        if (account.password().equals(password.toCharArray()) && account.password().isExpired(maxPasswordAge))
            throw new PasswordExpiredException();
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, STRINGS[9]);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(STRINGS[11], eventBus.getDescription()));
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(STRINGS[4], eventBus.getDescription()));
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[1]);
    }

    private void logPasswordVerificationCompleted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[15]);
    }

    private void logStartPasswordVerification() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[5]);
    }

    private void logErrorPasswordVerification(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, STRINGS[10], e);
    }

    private void logErrorGettingAccount(String accountId, Throwable t) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(STRINGS[7], accountId), t);
    }

    private void logNotificationAlreadySent(Account account) {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(STRINGS[6], account.getLogin()));
    }

    private void logInvalidEmailAddress(Account account) {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(STRINGS[13], account.getLogin()));
    }

    private void logSendingNotificationEmail(Account account) {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(STRINGS[2], account.getLogin()));
    }

    private void logNotificationSent() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[0]);
    }

    private void logErrorSendingNotification(Account account, Throwable t) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(STRINGS[14], account.getLogin()), t);
    }

    private void logErrorSavingAccount(Account account, Throwable t) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(STRINGS[8], account.getLogin()), t);
    }

    private static class EmailAlreadySentException extends Exception{
    }

    private static class InvalidEmailAddressException extends Exception {
    }

    public static class PasswordAgeVerifier {

        private static final String[] STRINGS = {
                decode(""), decode("")
        };

        private final long maxAge;
        private final long notificationTime;

        private PasswordAgeVerifier(long maxAge, long notificationDays) {
            this.maxAge = maxAge;
            this.notificationTime = notificationDays * 24 * 60 * 60 * 1000;
        }

        // Decodes an obfuscated string literal: each char is XORed with a rotating five-value key.
        private static String decode(String s) {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 90;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        public boolean passwordAboutToExpire(Account account) {
            return !account.isIgnorePasswordAgingRules() && !account.isExpired() && account.password().expiresIn(notificationTime, maxAge);
        }

        public Date passwordExpirationDateFor(Account account) {
            Date passwordDate = account.getPasswordDate();
            long time = passwordDate.getTime() + maxAge;
            return new Date(time);
        }

        @Override
        public String toString() {
            return STRINGS[1] + maxAge +
                    STRINGS[0] + notificationTime +
                    '}';
        }
    }

    private static final class PasswordExpiredException extends Exception { }

    private static final class PasswordRepeatedException extends Exception { }

    private static final class BadPasswordException extends Exception { }

}
