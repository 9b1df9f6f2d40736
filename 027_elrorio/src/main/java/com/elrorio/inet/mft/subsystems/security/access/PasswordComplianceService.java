package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.AccountExpiredException;
import com.elrorio.inet.mft.AccountNotFoundException;
import com.elrorio.inet.mft.AccountPasswordRequest;
import com.elrorio.inet.mft.AccountPasswordRequestHandler;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.mft.AuthenticationEvent;
import com.elrorio.inet.mft.AuthenticationEventHandler;
import com.elrorio.inet.mft.BadPasswordResponse;
import com.elrorio.inet.mft.ConfigurationRequest;
import com.elrorio.inet.mft.EmailRequest;
import com.elrorio.inet.mft.PasswordHistoryResponse;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.subsystems.RegexReplacerFactory;
import com.elrorio.inet.mft.AccountsEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PasswordComplianceService
    extends AbstractService<EventContext>
    implements CurrentTimeEvent.Handler, AuthenticationEventHandler, AccountPasswordRequestHandler {

    //region Fields

    private static final String DEFAULT_EMAIL_SUBJECT;

    private static final String DEFAULT_EMAIL_MESSAGE;

    private static final String[] strings;

    private final Integer minPasswordLength;

    private final Long maxPasswordAge;

    private final Integer passwordExpirationNotificationDays;

    private final Integer equalPasswordsHistoryLength;

    private final boolean uppercaseRequired;

    private final boolean lowercaseRequired;

    private final boolean numericRequired;

    private final boolean nonAlphaNumericRequired;

    private final boolean nonCompliantPasswordLoginDenied;

    private final Logger logger;

    private long minutesCounter;

    public static boolean loopBreakFlag;

    //endregion

    //region Constructor

    public PasswordComplianceService(Integer minPasswordLength, Long maxPasswordAge,
                                     Integer passwordExpirationNotificationDays, Integer equalPasswordsHistoryLength,
                                     boolean uppercaseRequired, boolean lowercaseRequired, boolean numericRequired,
                                     boolean nonAlphaNumericRequired, boolean nonCompliantPasswordLoginDenied)
    {
        boolean breakFlag = loopBreakFlag;
        this.minPasswordLength = minPasswordLength;
        this.maxPasswordAge = maxPasswordAge;
        this.passwordExpirationNotificationDays = passwordExpirationNotificationDays;
        this.equalPasswordsHistoryLength = equalPasswordsHistoryLength;
        this.uppercaseRequired = uppercaseRequired;
        this.lowercaseRequired = lowercaseRequired;
        this.numericRequired = numericRequired;
        this.nonAlphaNumericRequired = nonAlphaNumericRequired;
        this.nonCompliantPasswordLoginDenied = nonCompliantPasswordLoginDenied;

        logger = Logger.getLogger(strings[18]);
        minutesCounter = -1;
        logServiceCreated();
        if (breakFlag) {
            AbstractEvent.loopBreakFlag = !AbstractEvent.loopBreakFlag;
        }
    }

    //endregion

    //region CurrentTimeEventHandler methods

    @Override
    public void handle(CurrentTimeEvent event) {
        if (passwordExpirationNotificationDays == null || maxPasswordAge == null) {
            return;
        }

        minutesCounter = (minutesCounter + 1) % 1440L;
        if (minutesCounter != 0) {
            return;
        }

        // runs the daily expiration check off the timer thread
        Thread thread = new Thread() {
            @Override
            public void run() {
                verifyPasswordsExpiration();
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    //endregion

    //region AuthenticationEventHandler methods

    @Override
    public void handle(AuthenticationEvent event) {
        try {
            assertLengthValid(event.getPassword());
            assertUppercaseIncluded(event.getPassword());
            assertLowercaseIncluded(event.getPassword());
            assertNumericIncluded(event.getPassword());
            assertNonAlphaNumericIncluded(event.getPassword());

            if (event.hasAccount()) {
                assertNotRepeated(event.getPassword(), event.getAccount());
            }
        } catch (BadPasswordException e) {
            // password does not comply, cancel
            event.fail(new BadPasswordResponse(minPasswordLength, uppercaseRequired, lowercaseRequired,
                numericRequired, nonAlphaNumericRequired));
        } catch (PasswordRepeatedException e) {
            // password is same as past password/s that are in the history
            event.fail(new PasswordHistoryResponse(equalPasswordsHistoryLength));
        }
    }

    //endregion

    //region IHandler methods of AccountPasswordRequestHandler

    @Override
    public boolean handle(AccountPasswordRequest event, EventContext context) throws Request.RequestException {
        try {
            if (nonCompliantPasswordLoginDenied) {
                assertLengthValid(event.getPassword());
                assertUppercaseIncluded(event.getPassword());
                assertLowercaseIncluded(event.getPassword());
                assertNumericIncluded(event.getPassword());
                assertNonAlphaNumericIncluded(event.getPassword());
            }

            if (event.getAccount() != null && !event.getAccount().isIgnorePasswordAgingRules()) {
                assertNotExpired(event.getPassword(), event.getAccount());
            }
        } catch (BadPasswordException e) {
            throw new AccountNotFoundException(event, minPasswordLength, uppercaseRequired, lowercaseRequired,
                numericRequired, nonAlphaNumericRequired);
        } catch (PasswordExpiredException e) {
            throw new AccountExpiredException(event);
        }

        return false;
    }

    //endregion

    //region AbstractService methods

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

    //endregion

    //region Methods

    protected void attach() {
        context.bind(CurrentTimeEvent.class, this);
        context.bind(AuthenticationEvent.class, this);
        context.attach(this, AccountPasswordRequest.class);
    }

    protected void detach() {
        context.unbind(CurrentTimeEvent.class, this);
        context.unbind(AuthenticationEvent.class, this);
        context.detach(this, AccountPasswordRequest.class);
    }

    private void verifyPasswordsExpiration() {
        boolean breakFlag = loopBreakFlag;

        logger.log(Level.INFO, strings[2]);

        try {
            Account[] accounts = new AccountsEvent(context).fire().getAccounts();

            long maxPasswordAge = this.maxPasswordAge;                  // in milliseconds
            long triggerAge = passwordExpirationNotificationDays.longValue()*24*60*60*1000L; // in milliseconds

            for (Account account : accounts) {
                if (!account.isIgnorePasswordAgingRules()) {
                    Date passwordDate = account.getPasswordDate();

                    if (account.password().expiresIn(triggerAge, maxPasswordAge)) {
                        sendReminderEmail(account, new Date(passwordDate.getTime() + maxPasswordAge));
                    }
                }
                if (breakFlag) {
                    break;
                }
            }
            logger.log(Level.INFO, strings[1]);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[3], e);
        }
    }

    private void sendReminderEmail(Account account, Date expirationDate) {
        // Check if mail already sent to this user
        if (account.getOptions().get(strings[4]) != null) {
            return;
        }

        // Check if valid account properties.
        if (!StringTools.isValidString(account.getEmailAddress())) {
            logger.log(Level.INFO, strings[5] + account.getLogin() + strings[11]);
            return;
        }

        // Send email
        try {
            String emailTo = account.getEmailAddress();
            String emailSubject = getEmailSubject();
            String emailMessage = getEmailBody(account, expirationDate);

            logger.log(Level.INFO, strings[8] + account.getLogin() + strings[7]);
            context.post(new EmailRequest("", emailTo, emailSubject, emailMessage));
            account.getOptions().put(strings[4], Boolean.TRUE);
            new AccountUpdateRequest(context, account).execute();
            logger.log(Level.INFO, strings[9] + account.getLogin() + strings[6]);
        }
        catch (Throwable t) {
            logger.log(Level.WARNING, strings[10] + account.getLogin() + strings[12], t);
        }
    }

    private String getEmailSubject() throws Exception {
        String payloadKey = strings[17];
        String emailSubject = getEmailResource(payloadKey, DEFAULT_EMAIL_SUBJECT);
        return emailSubject;
    }

    private String getEmailBody(Account account, Date expirationDate) throws Exception {
        String payloadKey = strings[0];
        String emailMessage = getEmailResource(payloadKey, DEFAULT_EMAIL_MESSAGE);

        emailMessage = (String) RegexReplacerFactory.create(account.getLogin(), expirationDate).evaluate(emailMessage);
        return emailMessage;
    }

    private String getEmailResource(String payloadKey, String defaultValue) throws Exception {
        ConfigurationRequest req = new ConfigurationRequest();
        String value = context.post(req).getConfiguration().getProperty(payloadKey, defaultValue);
        return value;
    }


    private void assertLengthValid(char[] password) throws BadPasswordException {
        if (minPasswordLength != null && password.length < minPasswordLength) {
            throw new BadPasswordException();
        }
    }

    private void assertUppercaseIncluded(char[] password) throws BadPasswordException {
        boolean breakFlag = loopBreakFlag;
        if (!uppercaseRequired) {
            return;
        }

        for (int i = 0; i < password.length; i++) {
            char c = password[i];
            if (Character.isUpperCase(c)) {
                return;
            }
            if (breakFlag) {
                break;
            }
        }

        throw new BadPasswordException();
    }

    private void assertLowercaseIncluded(char[] password) throws BadPasswordException {
        boolean breakFlag = loopBreakFlag;
        if (!lowercaseRequired) {
            return;
        }

        for (int i = 0; i < password.length; i++) {
            char c = password[i];
            if (Character.isLowerCase(c)) {
                return;
            }
            if (breakFlag) {
                break;
            }
        }

        throw new BadPasswordException();
    }

    private void assertNumericIncluded(char[] password) throws BadPasswordException {
        boolean breakFlag = loopBreakFlag;
        if (!numericRequired) {
            return;
        }

        for (int i = 0; i < password.length; i++) {
            char c = password[i];
            if (Character.isDigit(c)) {
                return;
            }
            if (breakFlag) {
                break;
            }
        }

        throw new BadPasswordException();
    }

    private void assertNonAlphaNumericIncluded(char[] password) throws BadPasswordException {
        boolean breakFlag = loopBreakFlag;
        if (!nonAlphaNumericRequired) {
            return;
        }

        for (int i = 0; i < password.length; i++) {
            char c = password[i];
            if (!Character.isLetterOrDigit(c)) {
                return;
            }
            if (breakFlag) {
                break;
            }
        }

        throw new BadPasswordException();
    }

    private void assertNotRepeated(char[] password, Account account) throws PasswordRepeatedException {
        if (equalPasswordsHistoryLength != null && account.password().alreadyUsed(password,
            equalPasswordsHistoryLength))
            throw new PasswordRepeatedException();

    }

    private void assertNotExpired(char[] password, Account account) throws PasswordExpiredException {
        if (maxPasswordAge != null && account.password().equals(password)) {
            if (account.password().isExpired(maxPasswordAge))
                throw new PasswordExpiredException();
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[15]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[13], context.getName()));
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[16], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[14]);
        }
    }

    //endregion

    private static char[] decodeChars(String encoded) {
        char[] encodedChars = encoded.toCharArray();
        return encodedChars.length < 2 ? new char[] { (char)(encodedChars[0] ^ 8) } : encodedChars;
    }

    private static String decodeString(char[] encodedChars) {
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            encodedChars[i] ^= i % 5 == 0 ? 79 : i % 5 == 1 ? 40 : i % 5 == 2 ? 21 : i % 5 == 3 ? 113 : 8;
        }
        return new String(encodedChars).intern();
    }

    static {
        String[] decoded = new String[19];
        DEFAULT_EMAIL_SUBJECT = decodeString(decodeChars(""));
        DEFAULT_EMAIL_MESSAGE = decodeString(decodeChars(""));
        decoded[0] = decodeString(decodeChars(""));
        decoded[1] = decodeString(decodeChars(""));
        decoded[2] = decodeString(decodeChars(""));
        decoded[3] = decodeString(decodeChars(""));
        decoded[4] = decodeString(decodeChars(""));
        decoded[5] = decodeString(decodeChars(""));
        decoded[6] = decodeString(decodeChars(""));
        decoded[7] = decodeString(decodeChars(""));
        decoded[8] = decodeString(decodeChars(""));
        decoded[9] = decodeString(decodeChars(""));
        decoded[10] = decodeString(decodeChars(""));
        decoded[11] = decodeString(decodeChars(""));
        decoded[12] = decodeString(decodeChars(""));
        decoded[13] = decodeString(decodeChars(""));
        decoded[14] = decodeString(decodeChars(""));
        decoded[15] = decodeString(decodeChars(""));
        decoded[16] = decodeString(decodeChars(""));
        decoded[17] = decodeString(decodeChars(""));
        decoded[18] = decodeString(decodeChars(""));
        strings = decoded;
    }
}
