/*
 * Handles a web lost-password request. It checks the domain, the username and, when the settings
 * require it, a captcha. It then checks that the account allows password changes and that every
 * email address it lists is valid, and asks the server's password reset manager to issue a reset
 * with an expiry date and the injected link provider. Each outcome is posted as a
 * UserPasswordResetRequestedEvent on the domain's ad hoc transfer service event context. Messages
 * and the logger name come from a string table built once when the class loads.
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
import com.elrorio.inet.mftserver.operation.AdHocTransferService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LostPasswordInteractor implements Interactor<LostPasswordData, ResponseResult> {

  private final ResetLostPasswordLinkProvider linkProvider;
  private final Logger logger;

  public LostPasswordInteractor(ResetLostPasswordLinkProvider linkProvider) {
    Parameters.assertNotNull(linkProvider);
    this.linkProvider = linkProvider;
    // The logger name is read from the message table, which the static initializer fills before
    // any constructor can run.
    logger = Logger.getLogger(lookupStrings[9]);
  }

  @Override
  public ResponseResult call(LostPasswordData data, OperationContext context) throws Validator.ValidationException {
    // Both locals start as null so the catch blocks can tell how far the attempt got before it
    // failed.
    AdHocTransferService adhocService = null;
    Account account = null;
    try {
      try {
        validate(data, context);
        adhocService = context.server.adHocTransferServiceRegistry.getService(data.domain);
        // The account is looked up again here because validate does not hand back the one it
        // fetched.
        account = context.server.accountManager.getAccount(data.domain, data.username);
        // The expiry date is computed at request time from the submitted day count.
        context.server.passwordResetManager.requestReset(adhocService.getEventContext(), account, expirationDate(data), linkProvider);
        postPasswordResetSuccessEvent(adhocService.getEventContext(), account);
        return ResponseResult.success(lookupStrings[13], data.username);
      }
      catch (Validator.ValidationException e) {
        throw e;
      }
      catch (AccountException e) {
        // Account failures are logged with their stack trace and reach the caller as a validation
        // error.
        logError(lookupStrings[11], e);
        postPasswordChangeErrorEvent(adhocService.getEventContext(), data.username, account);
        throw new Validator.ValidationException(lookupStrings[8]);
      }
      catch (Throwable e) {
        // swallow it
        logError(lookupStrings[5] + e.getMessage());
        // A failure event can only be posted once the domain's service has been obtained; account
        // is passed even if still null.
        if (adhocService != null) {
          postPasswordChangeErrorEvent(adhocService.getEventContext(), data.username, account);
        }
        // Any other failure, including an OperationException from validate, still returns a
        // success result, so the caller gets the same result kind as for a completed request.
        return ResponseResult.success(lookupStrings[1], data.username);
      }
    }
    catch (Validator.ValidationException e) {
      throw e;
    }
  }

  /**
   * Steps run in order: the two required strings, the captcha, the account lookup, the
   * password-change permission, then the email addresses.
   */
  private void validate(LostPasswordData data, OperationContext context) throws Validator.ValidationException, OperationException {
    Validator.Util.assertStringValid(data.domain, lookupStrings[10]);
    Validator.Util.assertStringValid(data.username, lookupStrings[3]);
    assertCaptchaMatches(data, context);


    Account account;
    try {
      account = context.server.accountManager.getAccount(data.domain, data.username);
    }
    catch (Exception e) {
      // Any lookup failure becomes an OperationException carrying the username and domain.
      throw new OperationException(String.format(lookupStrings[0], data.username, data.domain));
    }

    try {
      if (!account.isPasswordChangingAllowed()) {
        logError(String.format(lookupStrings[4], data.username));
        throw new Validator.ValidationException(lookupStrings[12]);
      }
    }
    catch (Exception e) {
      throw e;
    }


    // The address field may hold several addresses separated by a delimiter from the table; an
    // empty or missing field is rejected first.
    String addressList = account.getEmailAddress();
    if (addressList == null || addressList.isEmpty()) {
      throw new OperationException.InvalidOperationDataException(lookupStrings[6]);
    }


    String[] addresses = StringUtils.split(addressList, lookupStrings[2], false);
    for (String address : addresses) {
      // The first invalid address stops validation, and that address is appended to the message.
      if (!new EmailAddress(address).isValid()) {
        throw new OperationException.InvalidOperationDataException(lookupStrings[7] + address);
      }
    }
  }

  private void assertCaptchaMatches(LostPasswordData data, OperationContext context) throws Validator.ValidationException {
    boolean required = context.server.webSettingsService.getSettings().isCaptchaRequired();
    if (required) {
      CaptchaValidator validator = new CaptchaValidator();
      validator.assertMatches(
          data.captchaInput,
          data.captchaChallenge);
    }
  }

  /**
   * Adds whole days in the local calendar: 3 days from Monday 10:00 gives Thursday 10:00; 0 gives
   * now and a negative count gives a past date.
   */
  public Date expirationDate(LostPasswordData data) {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DATE, data.expiresAfterDays);
    return calendar.getTime();
  }

  private void postPasswordResetSuccessEvent(EventContext service, Account account) {
    service.post(
      new UserPasswordResetRequestedEvent(
        service.getName(), account.getLogin(),
        (account.getUsername() != null ? account.getUsername() : ""),
        (account.getEmailAddress() != null ? account.getEmailAddress() : ""),
        true));

  }

  private void postPasswordChangeErrorEvent(EventContext service, String login, Account account) {
    service.post(
      new UserPasswordResetRequestedEvent(
        service.getName(),
        login,
        account != null ? account.getUsername() : "",
        (account != null && account.getEmailAddress() != null ? account.getEmailAddress() : ""),
        false));
  }

  private void logError(String description) {
    // Both overloads log at WARNING and skip the work when that level is disabled.
    if (logger.isLoggable(Level.WARNING))
      logger.log(Level.WARNING, description);
  }

  private void logError(String description, Throwable e) {
    if (logger.isLoggable(Level.WARNING))
      logger.log(Level.WARNING, description, e);
  }


  /**
   * Fourteen entries, addressed only by their position in the table.
   */
  private static final String[] lookupStrings;

  // decodes the message table: each part holds length-prefixed segments, each xor-ed with the part's key and a 7-value mask
  static {
    String[] decoded = new String[14];
    int count = 0;
    String[] parts = {"", ""};
    char[] firstLengths = {'%', '\u001d'};
    int[] keys = {108, 75};
    int[] mask = {11, 14, 27, 81, 29, 88, 33};

    for (int part = 0; part < parts.length; part++) {
      String data = parts[part];
      int length = data.length();
      char segmentLength = firstLengths[part];
      int index = -1;
      while (true) {
        index++;
        char[] chars = data.substring(index, index + segmentLength).toCharArray();
        int j = 0;
        do {
          chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
          j++;
        } while (j < chars.length);
        decoded[count++] = new String(chars).intern();
        // After a segment, index points at the character that gives the next segment's length; the
        // part ends when index reaches its length.
        if ((index += segmentLength) >= length) {
          break;
        }
        segmentLength = data.charAt(index);
      }
    }

    lookupStrings = decoded;
  }


}
