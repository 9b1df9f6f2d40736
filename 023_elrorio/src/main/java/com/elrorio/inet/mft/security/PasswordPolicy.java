package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.BaseSettings;
import com.elrorio.inet.mft.IndexException;
import com.elrorio.inet.mft.NonCompliantPasswordException;
import com.elrorio.inet.mft.PasswordChangeEvent;
import com.elrorio.inet.mft.PasswordChangeEventHandler;
import com.elrorio.inet.mft.PasswordEvent;
import com.elrorio.inet.mft.PasswordEventHandler;
import com.elrorio.inet.mft.PasswordPolicyException;
import com.elrorio.inet.mft.SendMailCommand;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.CurrentTimeEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.MessageTemplateLoader;
import com.elrorio.inet.mft.datastore.AccountListQuery;
import com.elrorio.inet.mft.datastore.StoreAccountEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.regex.Matcher;

public class PasswordPolicy extends AbstractEventHandler implements CurrentTimeEventHandler, PasswordChangeEventHandler, PasswordEventHandler {

  private static final String[] strings = {

/*  0 */      decodeToString(toScrambledChars("")),

/*  1 */      decodeToString(toScrambledChars("")),

/*  2 */      decodeToString(toScrambledChars("")),

/*  3 */      decodeToString(toScrambledChars("")),

/*  4 */      decodeToString(toScrambledChars("")),

/*  5 */      decodeToString(toScrambledChars("")),

/*  6 */      decodeToString(toScrambledChars("")),

/*  7 */      decodeToString(toScrambledChars("")),

/*  8 */      decodeToString(toScrambledChars("")),

/*  9 */      decodeToString(toScrambledChars("")),

/* 10 */      decodeToString(toScrambledChars("")),

/* 11 */      decodeToString(toScrambledChars("")),

/* 12 */      decodeToString(toScrambledChars("")),
/* 13 */      decodeToString(toScrambledChars("")),
/* 14 */      decodeToString(toScrambledChars(""))
  };
  private static final String subjectTemplate = decodeToString(toScrambledChars(""));
  private static final String bodyTemplate = decodeToString(toScrambledChars(""));
  private static final String loginPlaceholder = decodeToString(toScrambledChars(""));
  private static final String datePlaceholder = decodeToString(toScrambledChars(""));
  private static final String dateFormat = decodeToString(toScrambledChars(""));
  private final Integer minPasswordLength;
  private final Long maxPasswordAge;
  private final Integer expiryNotificationDays;
  private final Integer passwordHistoryLength;
  private final boolean uppercaseRequired;
  private final boolean lowercaseRequired;
  private final boolean numericRequired;
  private final boolean nonAlphaNumericRequired;
  private final boolean nonCompliantLoginDenied;
  private long minutesElapsed;

  public PasswordPolicy(Domain domain, PasswordPolicySettings source) {
    super(domain);
    minPasswordLength = source.getMinPasswordLength();
    maxPasswordAge = source.getMaxPasswordAge();
    expiryNotificationDays = source.getPasswordExpirationNotificationDays();
    passwordHistoryLength = source.getEqualPasswordsHistoryLength();
    uppercaseRequired = source.isUppercaseRequired();
    lowercaseRequired = source.isLowercaseRequired();
    numericRequired = source.isNumericRequired();
    nonAlphaNumericRequired = source.isNonAlphaNumericRequired();
    nonCompliantLoginDenied = source.isNonCompliantPasswordLoginDenied();
    minutesElapsed = -1;
    logger.log(Level.INFO, strings[11] + this.domain);
    bindEvents();
  }

  @Override
  public boolean isStarted() {
    return false;
  }

  @Override
  public void dispose() {
  }

  public void handle(CurrentTimeEvent event) {
    if (expiryNotificationDays == null || maxPasswordAge == null) {
      return;
    }
    // the expiry check runs once every 1440 time events
    minutesElapsed = (minutesElapsed + 1) % 1440;
    if (minutesElapsed != 0) {
      return;
    }
    Thread checkThread = new PasswordExpiryCheckThread(this);
    checkThread.setDaemon(true);
    checkThread.start();
  }

  public void onPasswordChange(PasswordChangeEvent event) {
    try {
      checkMinLength(event.getPassword());
      checkUppercase(event.getPassword());
      checkLowercase(event.getPassword());
      checkDigit(event.getPassword());
      checkNonAlphaNumeric(event.getPassword());
      if (event.isAccountBound()) {
        checkPasswordHistory(event.getPassword(), event.getAccount());
      }
    } catch (PasswordComplexityException e) {
      event.setFailure(new PasswordPolicyException(minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired));
    } catch (PasswordReusedException unused) {
      event.setFailure(new IndexException(passwordHistoryLength));
    }
  }

  public void onLogin(PasswordEvent event) {
    try {
      if (nonCompliantLoginDenied) {
        checkMinLength(event.getPassword());
        checkUppercase(event.getPassword());
        checkLowercase(event.getPassword());
        checkDigit(event.getPassword());
        checkNonAlphaNumeric(event.getPassword());
      }
      if (event.getAccount() != null && !event.getAccount().isIgnorePasswordAgingRules()) {
        checkPasswordExpired(event.getPassword(), event.getAccount());
      }
    } catch (PasswordComplexityException e) {
      event.setFailure(new NonCompliantPasswordException(minPasswordLength, uppercaseRequired, lowercaseRequired, numericRequired, nonAlphaNumericRequired));
    } catch (PasswordExpiredException e) {
      event.setFailure(new BaseSettings());
    }
  }

  public void applyPolicy(EditablePasswordPolicySettings policy) {
    policy.setMinPasswordLength(minPasswordLength);
    policy.setMaxPasswordAge(maxPasswordAge);
    policy.setPasswordExpirationNotificationDays(expiryNotificationDays);
    policy.setEqualPasswordsHistoryLength(passwordHistoryLength);
    policy.setUppercaseRequired(uppercaseRequired);
    policy.setLowercaseRequired(lowercaseRequired);
    policy.setNumericRequired(numericRequired);
    policy.setNonAlphaNumericRequired(nonAlphaNumericRequired);
    policy.setNonCompliantPasswordLoginDenied(nonCompliantLoginDenied);
  }

  @Override
  protected synchronized void bindEvents() {
    super.bindEvents();
    domain.bind(CurrentTimeEvent.class, this);
    domain.bind(PasswordChangeEvent.class, this);
    domain.bind(PasswordEvent.class, this);
  }

  @Override
  protected synchronized void unbindEvents() {
    domain.unbind(CurrentTimeEvent.class, this);
    domain.unbind(PasswordChangeEvent.class, this);
    domain.unbind(PasswordEvent.class, this);
    super.unbindEvents();
  }

  private void notifyExpiringPasswords() {
    logger.log(Level.INFO, strings[13]);
    try {
      AccountListQuery listQuery = new AccountListQuery(domain);
      Account[] loadedAccounts = listQuery.execute().getAccounts();
      long maxAge = maxPasswordAge;
      long daysNotificationMillis = expiryNotificationDays.longValue() * 24 * 60 * 60L * 1000;
      for (Account account : loadedAccounts) {
        if (!account.isIgnorePasswordAgingRules()) {
          Date creationDate = account.getPasswordDate();
          if (account.password().expiresIn(daysNotificationMillis, maxAge)) {
            sendExpiryNotice(account, new Date(creationDate.getTime() + maxAge));
          }
        }
      }
      logger.log(Level.INFO, strings[12]);
    } catch (Exception e) {
      logger.log(Level.WARNING, strings[14], e);
    }
  }

  private void sendExpiryNotice(Account account, Date passwordExpirationDate) {
    if (account.getOptions().get(strings[7]) != null) {
      return;
    }
    if (!StringTools.isValidString(account.getEmailAddress())) {
      logger.log(Level.INFO, strings[5] + account.getLogin() + strings[4]);
      return;
    }
    try {
      MessageTemplateLoader subjectLoader = new MessageTemplateLoader(domain, strings[9]);
      String subject = subjectLoader.load().getText(subjectTemplate);
      MessageTemplateLoader bodyLoader = new MessageTemplateLoader(domain, strings[3]);
      String body = bodyLoader.load().getText(bodyTemplate)
          .replaceAll(loginPlaceholder, Matcher.quoteReplacement(account.getLogin()))
          .replaceAll(datePlaceholder, new SimpleDateFormat(dateFormat).format(passwordExpirationDate));
      logger.log(Level.INFO, strings[10] + account.getLogin() + strings[0]);
      new SendMailCommand(domain, "", account.getEmailAddress(), subject, body).execute();
      account.getOptions().put(strings[7], Boolean.TRUE);
      new StoreAccountEvent(domain, account).execute();
      logger.log(Level.INFO, strings[8] + account.getLogin() + strings[6]);
    } catch (Throwable e) {
      logger.log(Level.WARNING, strings[2] + account.getLogin() + strings[1], e);
    }
  }

  private void checkMinLength(char[] password) throws PasswordComplexityException {
    if (minPasswordLength != null && password.length < minPasswordLength) {
      throw new PasswordComplexityException();
    }
  }

  private void checkUppercase(char[] password) throws PasswordComplexityException {
    if (!uppercaseRequired) {
      return;
    }
    for (char aPassword : password) {
      if (Character.isUpperCase(aPassword)) {
        return;
      }
    }
    throw new PasswordComplexityException();
  }

  private void checkLowercase(char[] password) throws PasswordComplexityException {
    if (!lowercaseRequired) {
      return;
    }
    for (char aPassword : password) {
      if (Character.isLowerCase(aPassword)) {
        return;
      }
    }
    throw new PasswordComplexityException();
  }

  private void checkDigit(char[] password) throws PasswordComplexityException {
    if (!numericRequired) {
      return;
    }
    for (char aPassword : password) {
      if (Character.isDigit(aPassword)) {
        return;
      }
    }
    throw new PasswordComplexityException();
  }

  private void checkNonAlphaNumeric(char[] password) throws PasswordComplexityException {
    if (!nonAlphaNumericRequired) {
      return;
    }
    for (char aPassword : password) {
      if (!Character.isLetterOrDigit(aPassword)) {
        return;
      }
    }
    throw new PasswordComplexityException();
  }

  private void checkPasswordHistory(char[] password, Account account) throws PasswordReusedException {
    if (passwordHistoryLength != null && account.password().alreadyUsed(password, passwordHistoryLength)) {
      throw new PasswordReusedException();
    }
  }

  private void checkPasswordExpired(char[] passwordChars, Account account) throws PasswordExpiredException {
    if (maxPasswordAge != null && account.password().equals(passwordChars) && account.password().isExpired(maxPasswordAge)) {
      throw new PasswordExpiredException();
    }
  }

  static void runExpiryCheck(PasswordPolicy policy) {
    policy.notifyExpiringPasswords();
  }

  // first decoding step: single-character input gets an extra XOR
  private static char[] toScrambledChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 19);
    }
    return chars;
  }

  // XOR with a repeating five-value key
  private static String decodeToString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 56);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 41);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 3);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 51);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 19);
          break;
      }
    }
    return new String(chars).intern();
  }
}
