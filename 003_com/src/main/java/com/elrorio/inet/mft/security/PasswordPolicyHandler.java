package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.AccessDeniedException;
import com.elrorio.inet.mft.AccountCreatedEvent;
import com.elrorio.inet.mft.AccountException;
import com.elrorio.inet.mft.AccountListQuery;
import com.elrorio.inet.mft.FailureEvent;
import com.elrorio.inet.mft.LoginAllowedRequest;
import com.elrorio.inet.mft.LoginAllowedRequestHandler;
import com.elrorio.inet.mft.PasswordComplexityException;
import com.elrorio.inet.mft.PasswordHistoryException;
import com.elrorio.inet.mft.PasswordValidationEvent;
import com.elrorio.inet.mft.PasswordValidationListener;
import com.elrorio.inet.mft.common.AbstractDomain;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.PropertyLookupRequest;
import com.elrorio.inet.mft.common.ServiceLogger;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Date;
import java.util.logging.Level;

public class PasswordPolicyHandler extends AbstractDomain implements ServiceLogger, PasswordValidationListener, LoginAllowedRequestHandler {

    private final Integer minPasswordLength;
    private final Long maxPasswordAge;
    private final Integer expirationNotificationDays;
    private final Integer equalPasswordsHistoryLength;
    private final boolean uppercaseRequired;
    private final boolean lowercaseRequired;
    private final boolean numericRequired;
    private final boolean nonAlphaNumericRequired;
    private final boolean nonCompliantLoginDenied;

    private long minuteCounter;

    public PasswordPolicyHandler(Domain parent, PasswordPolicy settings) {
        super(parent);
        minPasswordLength = settings.getMinPasswordLength();
        maxPasswordAge = settings.getMaxPasswordAge();
        expirationNotificationDays = settings.getPasswordExpirationNotificationDays();
        equalPasswordsHistoryLength = settings.getEqualPasswordsHistoryLength();
        uppercaseRequired = settings.isUppercaseRequired();
        lowercaseRequired = settings.isLowercaseRequired();
        numericRequired = settings.isNumericRequired();
        nonAlphaNumericRequired = settings.isNonAlphaNumericRequired();
        nonCompliantLoginDenied = settings.isNonCompliantPasswordLoginDenied();
        minuteCounter = -1;
        logger.log(Level.INFO, strings[14] + domain);
        bindEvents();
    }


    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
    }

    // Starts the expiry check on every 1440th time event.
    public void handle(CurrentTimeEvent evt) {
        if (expirationNotificationDays != null && maxPasswordAge != null) {
            minuteCounter = (minuteCounter + 1) % 1440;
            if (minuteCounter != 0) {
                return;
            }
            Thread thread = new ExpiryCheckThread(this);
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void validateChange(PasswordValidationEvent validationRequest) {
        try {
            checkMinLength(validationRequest.getPassword());
            checkUppercase(validationRequest.getPassword());
            checkLowercase(validationRequest.getPassword());
            checkNumeric(validationRequest.getPassword());
            checkNonAlphaNumeric(validationRequest.getPassword());
            if (validationRequest.hasAccount()) {
                checkNotReused(validationRequest.getPassword(), validationRequest.getAccount());
            }
        } catch (PasswordPolicyException e) {
            validationRequest.fail(new PasswordComplexityException(minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired));
        } catch (PasswordReuseException e) {
            validationRequest.fail(new PasswordHistoryException(equalPasswordsHistoryLength));
        }
    }

    public boolean checkLogin(LoginAllowedRequest loginRequest, EventContext eventContext) throws Request.RequestException {
        try {
            if (nonCompliantLoginDenied) {
                checkMinLength(loginRequest.getPassword());
                checkUppercase(loginRequest.getPassword());
                checkLowercase(loginRequest.getPassword());
                checkNumeric(loginRequest.getPassword());
                checkNonAlphaNumeric(loginRequest.getPassword());
            }
            if (loginRequest.getAccount() != null && !loginRequest.getAccount().isIgnorePasswordAgingRules()) {
                checkNotExpired(loginRequest.getPassword(), loginRequest.getAccount());
            }
            return false;
        } catch (PasswordPolicyException e) {
            throw new AccountException(loginRequest, minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired);
        } catch (PasswordExpiredException e) {
            throw new AccessDeniedException(loginRequest);
        }
    }

    public void applyPolicy(PasswordChecks passwordChecks) {
        passwordChecks.setMinPasswordLength(minPasswordLength);
        passwordChecks.setMaxPasswordAge(maxPasswordAge);
        passwordChecks.setPasswordExpirationNotificationDays(expirationNotificationDays);
        passwordChecks.setEqualPasswordsHistoryLength(equalPasswordsHistoryLength);
        passwordChecks.setUppercaseRequired(uppercaseRequired);
        passwordChecks.setLowercaseRequired(lowercaseRequired);
        passwordChecks.setNumericRequired(numericRequired);
        passwordChecks.setNonAlphaNumericRequired(nonAlphaNumericRequired);
        passwordChecks.setNonCompliantPasswordLoginDenied(nonCompliantLoginDenied);
    }


    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.bind(CurrentTimeEvent.class, this);
        domain.bind(PasswordValidationEvent.class, this);
        domain.attach(this, LoginAllowedRequest.class);
    }

    @Override
    protected synchronized void unbindEvents() {
        domain.unbind(CurrentTimeEvent.class, this);
        domain.unbind(PasswordValidationEvent.class, this);
        domain.detach(this, LoginAllowedRequest.class);
        super.unbindEvents();
    }

    private void checkExpiringAccounts() {
        logger.log(Level.INFO, strings[11]);
        try {
            AccountListQuery query = new AccountListQuery(domain);
            Account[] accounts = query.execute().getAccounts();
            long expiryPeriod = maxPasswordAge;
            long notifyPeriod = expirationNotificationDays * 86400000L;
            for (Account account : accounts) {
                if (!account.isIgnorePasswordAgingRules()) {
                    Date lastChange = account.getPasswordDate();
                    if (account.password().expiresIn(notifyPeriod, expiryPeriod)) {
                        notifyExpiry(account, new Date(lastChange.getTime() + expiryPeriod));
                    }
                }
            }
            logger.log(Level.INFO, strings[9]);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[10], e);
        }
    }

    private void notifyExpiry(Account account, Date expiry) {
        if (account.getOptions().get(strings[1]) != null) {
            return;
        }
        if (!StringTools.isValidString(account.getEmailAddress())) {
            logger.log(Level.INFO, strings[6] + account.getLogin() + strings[2]);
            return;
        }
        try {
            String recipient = account.getEmailAddress();
            String subject = getEmailSubject();
            String body = buildEmailBody(account, expiry);
            logger.log(Level.INFO, strings[8] + account.getLogin() + strings[7]);
            new FailureEvent(domain, "", recipient, subject, body).send();
            account.getOptions().put(strings[1], Boolean.TRUE);
            new AccountCreatedEvent(domain, account).send();
            logger.log(Level.INFO, strings[3] + account.getLogin() + strings[5]);
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[4] + account.getLogin() + strings[0], e);
        }
    }

    private String getEmailSubject() {
        return lookupTemplate(strings[12], fromTemplate);
    }

    private String buildEmailBody(Account account, Date expiry) {
        String bodyTemplate = lookupTemplate(strings[13], filterTemplate);
        String filter = (String) Variables.passwordRemainderEmailFilter(account.getLogin(), expiry).evaluate(bodyTemplate);
        return filter;
    }

    private String lookupTemplate(String property, String defaultValue) {
        return new PropertyLookupRequest(domain, property).execute().getValue(defaultValue);
    }

    private void checkMinLength(char[] password) throws PasswordPolicyException {
        if (minPasswordLength != null && password.length < minPasswordLength) {
            throw new PasswordPolicyException(null);
        }
    }

    private void checkUppercase(char[] password) throws PasswordPolicyException {
        if (!uppercaseRequired) {
            return;
        }
        for (int i = 0; i < password.length; i++) {
            if (Character.isUpperCase(password[i])) {
                return;
            }
        }
        throw new PasswordPolicyException(null);
    }

    private void checkLowercase(char[] password) throws PasswordPolicyException {
        if (!lowercaseRequired) {
            return;
        }
        for (int i = 0; i < password.length; i++) {
            if (Character.isLowerCase(password[i])) {
                return;
            }
        }
        throw new PasswordPolicyException(null);
    }

    private void checkNumeric(char[] password) throws PasswordPolicyException {
        if (!numericRequired) {
            return;
        }
        for (int i = 0; i < password.length; i++) {
            if (Character.isDigit(password[i])) {
                return;
            }
        }
        throw new PasswordPolicyException(null);
    }

    private void checkNonAlphaNumeric(char[] password) throws PasswordPolicyException {
        if (!nonAlphaNumericRequired) {
            return;
        }
        for (int i = 0; i < password.length; i++) {
            if (!Character.isLetterOrDigit(password[i])) {
                return;
            }
        }
        throw new PasswordPolicyException(null);
    }

    private void checkNotReused(char[] password, Account account) throws PasswordReuseException {
        if (equalPasswordsHistoryLength == null) {
            return;
        }

        if (account.password().alreadyUsed(password, equalPasswordsHistoryLength)) {
            throw new PasswordReuseException(null);
        }
    }

    private void checkNotExpired(char[] password, Account account) throws PasswordExpiredException {
        if (maxPasswordAge == null) {
            return;
        }
        if (account.password().equals(password) && account.password().isExpired(maxPasswordAge)) {
            throw new PasswordExpiredException(null);
        }
    }

    // Entry point used by ExpiryCheckThread.
    static void runExpiryCheck(PasswordPolicyHandler handler) {
        handler.checkExpiringAccounts();
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++) {
            chars[i] ^= (new int[]{104, 20, 62, 92, 39})[i % 5];
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\'';
        }
        return chars;
    }

    private static final String[] strings;
    private static final String fromTemplate = decodeString(toXorChars(""));
    private static final String filterTemplate = decodeString(toXorChars(""));

    static {
        strings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };
    }
}
