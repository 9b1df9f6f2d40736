package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.AccessDeniedException;
import com.elrorio.inet.mft.EmailSendRequest;
import com.elrorio.inet.mft.PasswordChangingRequest;
import com.elrorio.inet.mft.PasswordChangingRequestHandler;
import com.elrorio.inet.mft.PasswordHistoryViolationException;
import com.elrorio.inet.mft.PasswordLoginRequest;
import com.elrorio.inet.mft.PasswordLoginRequestHandler;
import com.elrorio.inet.mft.PasswordRulesViolationException;
import com.elrorio.inet.mft.QuotaExceededException;
import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.common.ConfigLookup;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.CurrentTimeEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountListEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

public class PasswordPolicyHandler extends BaseEventService implements CurrentTimeEventHandler,
                                                                       PasswordChangingRequestHandler,
                                                                       PasswordLoginRequestHandler {

    private static final String templateName;
    private static final String bodyTemplateName;
    private static final String loginPlaceholder;
    private static final String datePlaceholder;
    private static final String dateFormat;

    private final Integer minPasswordLength;
    private final Long maxPasswordAge;
    private final Integer passwordExpirationNotificationDays;
    private final Integer equalPasswordsHistoryLength;
    private final boolean uppercaseRequired;
    private final boolean lowercaseRequired;
    private final boolean numericRequired;
    private final boolean nonAlphaNumericRequired;
    private final boolean nonCompliantPasswordLoginDenied;
    private long checkCounter;
    private static final String[] strings;
    static {
        String[] strArray = new String[15];
        bodyTemplateName = decodeChars(toXorChars(""));
        datePlaceholder = decodeChars(toXorChars(""));
        dateFormat = decodeChars(toXorChars(""));
        templateName = decodeChars(toXorChars(""));
        loginPlaceholder = decodeChars(toXorChars(""));
        strArray[0] = decodeChars(toXorChars(""));
        strArray[1] = decodeChars(toXorChars(""));
        strArray[2] = decodeChars(toXorChars(""));
        strArray[3] = decodeChars(toXorChars(""));
        strArray[4] = decodeChars(toXorChars(""));
        strArray[5] = decodeChars(toXorChars(""));
        strArray[6] = decodeChars(toXorChars(""));
        strArray[7] = decodeChars(toXorChars(""));
        strArray[8] = decodeChars(toXorChars(""));
        strArray[9] = decodeChars(toXorChars(""));
        strArray[10] = decodeChars(toXorChars(""));
        strArray[11] = decodeChars(toXorChars(""));
        strArray[12] = decodeChars(toXorChars(""));
        strArray[13] = decodeChars(toXorChars(""));
        strArray[14] = decodeChars(toXorChars(""));
        strings = strArray;
    }

    public PasswordPolicyHandler(Domain context, PasswordRules passwordRules) {
        super(context);
        int flag = IPAccessRule.controlFlag;
        this.minPasswordLength = passwordRules.getMinPasswordLength();
        this.maxPasswordAge = passwordRules.getMaxPasswordAge();
        this.passwordExpirationNotificationDays = passwordRules.getPasswordExpirationNotificationDays();
        this.equalPasswordsHistoryLength = passwordRules.getEqualPasswordsHistoryLength();
        this.uppercaseRequired = passwordRules.isUppercaseRequired();
        this.lowercaseRequired = passwordRules.isLowercaseRequired();
        this.numericRequired = passwordRules.isNumericRequired();
        this.nonAlphaNumericRequired = passwordRules.isNonAlphaNumericRequired();
        this.nonCompliantPasswordLoginDenied = passwordRules.isNonCompliantPasswordLoginDenied();
        this.checkCounter = -1;

        logger.log(Level.INFO, strings[14] + this.context);
        bindEvents();
        if (flag != 0) AbstractEvent.swapPending = !AbstractEvent.swapPending;
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
    }

    // Starts the expiration check in the background once every 1440 time events.
    public void handle(CurrentTimeEvent event) {
        if (passwordExpirationNotificationDays != null && maxPasswordAge != null) {
            checkCounter = (checkCounter + 1) % (24 * 60);
            if (checkCounter != 0) return;
            Thread t = new PasswordExpirationCheckThread(this);
            t.setDaemon(true);
            t.start();
        }
    }

    public void validatePasswordChange(PasswordChangingRequest passwordChangingRequest) {
        try {
            checkMinLength(passwordChangingRequest.getPassword());
            checkUppercase(passwordChangingRequest.getPassword());
            checkLowercase(passwordChangingRequest.getPassword());
            checkDigits(passwordChangingRequest.getPassword());
            checkSpecialCharacters(passwordChangingRequest.getPassword());
            if (passwordChangingRequest.hasAccount()) {
                checkPasswordHistory(passwordChangingRequest.getPassword(), passwordChangingRequest.getAccount());
            }
        } catch (PasswordPolicyException e) {
            passwordChangingRequest.setFailure(new PasswordRulesViolationException(minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired));
        } catch (PasswordHistoryException e) {
            passwordChangingRequest.setFailure(new PasswordHistoryViolationException(equalPasswordsHistoryLength));
        }
    }

    public void validatePasswordLogin(PasswordLoginRequest loginRequest) {
        try {
            if (nonCompliantPasswordLoginDenied) {
                checkMinLength(loginRequest.getPassword());
                checkUppercase(loginRequest.getPassword());
                checkLowercase(loginRequest.getPassword());
                checkDigits(loginRequest.getPassword());
                checkSpecialCharacters(loginRequest.getPassword());
            }
            if (loginRequest.getAccount() != null) {
                checkPasswordExpiry(loginRequest.getPassword(), loginRequest.getAccount());
            }
        } catch (PasswordPolicyException e) {
            loginRequest.setFailure(new QuotaExceededException(minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired));
        } catch (PasswordExpiredException e) {
            loginRequest.setFailure(new AccessDeniedException());
        }
    }

    public void applyPolicy(PasswordPolicy passwordPolicy) {
        passwordPolicy.setMinPasswordLength(minPasswordLength);
        passwordPolicy.setMaxPasswordAge(maxPasswordAge);
        passwordPolicy.setPasswordExpirationNotificationDays(passwordExpirationNotificationDays);
        passwordPolicy.setEqualPasswordsHistoryLength(equalPasswordsHistoryLength);
        passwordPolicy.setUppercaseRequired(uppercaseRequired);
        passwordPolicy.setLowercaseRequired(lowercaseRequired);
        passwordPolicy.setNumericRequired(numericRequired);
        passwordPolicy.setNonAlphaNumericRequired(nonAlphaNumericRequired);
        passwordPolicy.setNonCompliantPasswordLoginDenied(nonCompliantPasswordLoginDenied);
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        context.bind(CurrentTimeEvent.class, this);
        context.bind(PasswordChangingRequest.class, this);
        context.bind(PasswordLoginRequest.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        context.unbind(CurrentTimeEvent.class, this);
        context.unbind(PasswordChangingRequest.class, this);
        context.unbind(PasswordLoginRequest.class, this);
        super.unbindEvents();
    }

    private void expireAccountPasswords() {
        int flag = IPAccessRule.controlFlag;
        logger.log(Level.INFO, strings[13]);
        try {
            Account[] list = new AccountListEvent(context).lookup().getAccounts();

            long expMillis = maxPasswordAge;
            long currentMillis = System.currentTimeMillis();
            long expWarnMillis = currentMillis + passwordExpirationNotificationDays * 24L * 60L * 60L * 1000L;
            for (int i=0; i<list.length; i++) {
                Account account = list[i];
                Date pd = account.getPasswordDate();
                if (account.password().expiresIn(expWarnMillis, expMillis)) {
                    sendExpiryNotice(account, new Date(pd.getTime() + expMillis));
                }
                if (flag != 0) break;
            }
            logger.log(Level.INFO, strings[12]);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[11], e);
        }
    }

    private void sendExpiryNotice(Account account, Date expDate) {
        if (account.getOptions().get(strings[2]) != null) {
            return;
        }
        if (!StringTools.isValidString(account.getEmailAddress())) {
            logger.log(Level.INFO, strings[5] + account.getLogin() + strings[7]);
            return;
        }
        try {
            String template = new ConfigLookup(context, strings[8]).lookup().getValue(templateName);
            String body = new ConfigLookup(context, strings[10]).lookup().getValue(bodyTemplateName);
            body = body.replaceAll(loginPlaceholder, account.getLogin());
            SimpleDateFormat fmt = new SimpleDateFormat(dateFormat);
            String dt = fmt.format(expDate);
            body = body.replaceAll(datePlaceholder, dt);
            logger.log(Level.INFO, strings[9] + account.getLogin() + strings[3]);
            new EmailSendRequest(context, "", account.getEmailAddress(),
                           template,
                           body).send();
            account.getOptions().put(strings[2], Boolean.TRUE);
            logger.log(Level.INFO, strings[0] + account.getLogin() + strings[4]);
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[1] + account.getLogin() + strings[6], e);
        }
    }

    private void checkMinLength(char[] newPassword) throws PasswordPolicyException {
        if (minPasswordLength != null && newPassword.length < minPasswordLength) {
            throw new PasswordPolicyException(null);
        }
    }

    private void checkUppercase(char[] newPassword) throws PasswordPolicyException {
        int flag = IPAccessRule.controlFlag;
        if (!uppercaseRequired) return;
        for (int i=0; i<newPassword.length; i++) {
            if (Character.isUpperCase(newPassword[i])) return;
            if (flag != 0) break;
        }
        throw new PasswordPolicyException(null);
    }

    private void checkLowercase(char[] newPassword) throws PasswordPolicyException {
        int flag = IPAccessRule.controlFlag;
        if (!lowercaseRequired) return;
        for (int i=0; i<newPassword.length; i++) {
            if (Character.isLowerCase(newPassword[i])) return;
            if (flag != 0) break;
        }
        throw new PasswordPolicyException(null);
    }

    private void checkDigits(char[] newPassword) throws PasswordPolicyException {
        int flag = IPAccessRule.controlFlag;
        if (!numericRequired) return;
        for (int i=0; i<newPassword.length; i++) {
            if (Character.isDigit(newPassword[i])) return;
            if (flag != 0) break;
        }
        throw new PasswordPolicyException(null);
    }

    private void checkSpecialCharacters(char[] newPassword) throws PasswordPolicyException {
        int flag = IPAccessRule.controlFlag;
        if (!nonAlphaNumericRequired) return;
        for (int i=0; i<newPassword.length; i++) {
            if (!Character.isLetterOrDigit(newPassword[i])) return;
            if (flag != 0) break;
        }
        throw new PasswordPolicyException(null);
    }

    private void checkPasswordHistory(char[] newPassword, Account account) throws PasswordHistoryException {
        if (equalPasswordsHistoryLength != null && account.password().alreadyUsed(newPassword, equalPasswordsHistoryLength)) {
            throw new PasswordHistoryException(null);
        }
    }

    private void checkPasswordExpiry(char[] currentPassword, Account account) throws PasswordExpiredException {
        if (maxPasswordAge != null && account.password().equals(currentPassword) && account.password().isExpired(maxPasswordAge)) {
            throw new PasswordExpiredException(null);
        }
    }

    static void runExpirationCheck(PasswordPolicyHandler handler) {
        handler.expireAccountPasswords();
    }

    private static char[] toXorChars(String s){
        char[] result = s.toCharArray();
        if (result.length < 2) { result[0] = (char) (result[0] ^ 103); }
        return result;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, charsLength = (chars).length; i < charsLength; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char) (chars[i] ^ 41); break;
                case 1: chars[i] = (char) (chars[i] ^ 93); break;
                case 2: chars[i] = (char) (chars[i] ^ 68); break;
                case 3: chars[i] = (char) (chars[i] ^ 45); break;
                default: chars[i] = (char) (chars[i] ^ 103);
            }
        }
        return new String(chars).intern();
    }

}
