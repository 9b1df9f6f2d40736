/*
 * Changes the password of a named account for the signed-in user and reports the outcome both as a
 * response and as a domain event. call looks up the account, runs the checks in validate, writes
 * the new password, posts a success event and, when users change their own password, ends their
 * HTTP session. Most failure paths post an unsuccessful event before they rethrow or translate the
 * exception. Event posting ignores service errors, so recording an event never changes the result.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;
import com.elrorio.util.ServiceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ChangeUserPasswordInteractor implements Interactor<ChangePasswordData, ResponseResult> {

  /**
   * Login of the account whose password is changed, which need not be the signed-in user; request
   * is kept only to reach the current session.
   */
  private final String username;
  private final HttpServletRequest request;

  private static final String[] messages;

  // Decodes the packed message table.
  static {
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '#';
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 32;
            break;
          case 1:
            mask = 109;
            break;
          case 2:
            mask = 72;
            break;
          case 3:
            mask = 70;
            break;
          case 4:
            mask = 90;
            break;
          case 5:
            mask = 45;
            break;
          default:
            mask = 23;
            break;
        }
        chars[index] = (char) (chars[index] ^ (98 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      messages = decoded;
      break;
    }
  }

  public ChangeUserPasswordInteractor(String username, final HttpServletRequest request) {
    this.username = username;
    this.request = request;
  }

  @Override
  public ResponseResult call(final ChangePasswordData data, final OperationContext context) throws OperationException, Validator.ValidationException {
    int flags = PasswordValidator.flags();
    Account account = null;
    ResponseResult result;
    try {
      account = context.user.accountFor(username);
      validate(data, account, context);
      context.user.changeAccountPassword(account, data.oldPassword, data.newPassword, data.passwordResetRequired);
      postPasswordChangedEvent(context, account, data.newPassword);
      renewHttpSession(account, context);
      result = ResponseResult.success(messages[2]);
    } catch (Validator.ValidationException e) {
      postPasswordChangeErrorEvent(context, null, data.newPassword);
      throw e;
    } catch (OperationException.InvalidCurrentPasswordException e) {
      throw new Validator.ValidationException(messages[0]);
    } catch (OperationException.OperationNotAllowedException e){
      postPasswordChangeErrorEvent(context, account, data.newPassword);
      throw new OperationException.OperationNotAllowedException(messages[1]);
    } catch (Throwable e) {
      postPasswordChangeErrorEvent(context, account, data.newPassword);
      throw OperationException.wrap(e);
    }
    if (flags != 0) {
      Parameters.setFlags(new int[1]);
    }
    return result;
  }

  private void validate(ChangePasswordData data, Account account, OperationContext context) throws OperationException, Validator.ValidationException {
    PasswordValidator validator = new PasswordValidator();

    // Permission is checked first, then the new password's compliance, then whether the account
    // may change its password, and the current password last. Each assert throws on failure, so
    // the first failing check decides the reported error.
    validator.assertPermissionGranted(context.user, username, data.passwordResetRequired);
    validator.assertPasswordCompliant(
      data.newPassword,
      context.user.domainName(),
      account,
      context
    );
    validator.assertPasswordChangeAllowed(
      context.user,
      context.user.domainName(),
      account,
      context
    );

    validator.assertCurrentPasswordProvided(data.oldPassword, username, context);
  }

  private void postPasswordChangedEvent(OperationContext context, Account account, String newPassword) {
    // A null username or email on the account becomes an empty string in the event, which is
    // flagged as successful.
    postDomainEvent(new UserPasswordChangedEvent(
        context.user.domainName(),
        username,
        account.getUsername() != null ? account.getUsername() : "",
        account.getEmailAddress() != null ? account.getEmailAddress() : "",
        newPassword,
        true
      ),
      context
    );
  }

  private void postPasswordChangeErrorEvent(OperationContext context, Account account, String newPassword) {
    // Accepts a null account, as the validation path passes, in which case username and email are
    // empty; a null new password also becomes empty.
    postDomainEvent(new UserPasswordChangedEvent(
        context.user.domainName(),
        username,
        account != null ? account.getUsername() : "",
        account != null && account.getEmailAddress() != null ? account.getEmailAddress() : "", 
        newPassword != null ? newPassword : "",
        false
      ),
      context
    );
  }

  /**
   * Posts to the signed-in user's domain. A ServiceException from the lookup or the post is
   * dropped, so failing to record an event never replaces the caller's result or exception.
   */
  private void postDomainEvent(DomainEvent<?> event, OperationContext context) {
    try {
      context.server.domains.get(context.user.domainName()).eventContext().post(event);
    } catch (ServiceException e) {}
  }

  private void renewHttpSession(Account account, OperationContext context) {
    // The session is ended only when the changed account's login equals the signed-in username, so
    // a user changing another account's password keeps their own session.
    if (context.user.username().equals(account.getLogin())) {
      invalidateActiveSession();
    }
  }

  private void invalidateActiveSession() {
    // getSession(false) creates no session, and a new session or one whose requested id is not
    // valid is left alone, so only an established session tied to this request is invalidated.
    HttpSession session = request.getSession(false);
    if (session != null && !session.isNew() && request.isRequestedSessionIdValid()) {
      session.invalidate();
    }
  }
}
