package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.ConnectionException;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.BaseMessage;
import com.elrorio.inet.NotificationEvent2;

public class ChangePasswordHandler extends AccountMessageHandler implements ChangePasswordMsg.Handler {
  private static final String[] changePasswordHandlerKeys = {decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")),
      decodeXorString(toXorChars("")), decodeXorString(toXorChars("")),
      decodeXorString(toXorChars("")),
      decodeXorString(toXorChars("")),
      decodeXorString(toXorChars("")), decodeXorString(toXorChars("")),
      decodeXorString(toXorChars("")), decodeXorString(toXorChars("")),
      decodeXorString(toXorChars(""))};

  public void handle(ItemEvent2 event) {
    ConnectionContext connectionContext = event.getItem();
    connectionContext.setAttribute(changePasswordHandlerKeys[0], ChangePasswordMsg.class);
    connectionContext.bind(ChangePasswordMsg.class, this);
  }

  public void handle(ChangePasswordMsg msg) {
    final int i = ViewHelper.singleIteration;
    String userId = msg.getUserId();
    ResponseResult result = msg.getResult();
    if (isChange(msg)) {
      ViewHelper helper = getHelper(msg);
      if (msg.isValid(new PasswordValidator<>(helper))) {
        Account account = userId != null ? helper.findAccount(userId) : getAccount(msg.getConnectionContext());
        changePassword(account, msg, result);
      }
    }
    View view;
    if (isCancel(msg)) {
      view = userId != null ? createEditUserView(msg) : new RedirectView(changePasswordHandlerKeys[11]);
      if (i == 0) {
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
        return;
      }
    }
    if (isChange(msg) && result.isSuccess()) {
      view = userId != null ? createEditUserView(msg) : new InternalResourceView(changePasswordHandlerKeys[11]).addObject(result);
      if (i != 0) {
        view = createChangePasswordView(msg);
      }
    } else {
      view = createChangePasswordView(msg);
    }
    view.render(msg.getRequest(), msg.getResponse());
    msg.setHandled();
  }

  private View createEditUserView(BaseUserMsg msg) {
    return new InternalResourceView(changePasswordHandlerKeys[1]).
        addObject(changePasswordHandlerKeys[2], msg.getUserId()).
        addObject(msg.getResult());
  }

  private View createChangePasswordView(ChangePasswordMsg msg) {
    View view = new JstlView(changePasswordHandlerKeys[9]);
    view.addModel(createLoginInfoModel(msg));
    view.addObject(msg.getResult());
    view.addObject(changePasswordHandlerKeys[10], getHelper(msg));
    return view;
  }

  private ViewHelper getHelper(BaseUserMsg msg) {
    ViewHelper helper = new ViewHelper(msg.getRequestContext(), getAccount(msg.getConnectionContext()));
    helper.setUserId(msg.getUserId());
    return helper;
  }

  private void changePassword(Account account, ChangePasswordMsg msg, ResponseResult result) {
    final int i = ViewHelper.singleIteration;
    ConnectionContext connectionContext = msg.getConnectionContext();
    RequestContext requestContext = msg.getRequestContext();
    String newPassword = new String(msg.getPassword());
    try {
      if (account.equals(getAccount(connectionContext))) {
        AuthToken authentication = requestContext.getAuthentication();
        NotificationEvent2 event = new NotificationEvent2(connectionContext, authentication.getUsername(), authentication.getPassword(), newPassword);
        event.throwIfFailed();
        requestContext.setAuthentication(new AuthToken(authentication.getDomain(), authentication.getUsername(), newPassword));
        if (i != 0) {
          event = new NotificationEvent2(connectionContext, account.getLogin(), newPassword);
          event.throwIfFailed();
        }
      }
      else {
        NotificationEvent2 event = new NotificationEvent2(connectionContext, account.getLogin(), newPassword);
        event.throwIfFailed();
      }
      result.setSuccessKey(changePasswordHandlerKeys[6]);
    }
    catch (ConnectionException ex) {
      result.setErrorKey(changePasswordHandlerKeys[4]);
    }
    catch (ProtocolMessage ex) {
      result.setErrorKey(changePasswordHandlerKeys[5]);
    }
    catch (BaseMessage ex) {
      result.setErrorKey(changePasswordHandlerKeys[7]);
    }
  }

  private static char[] toXorChars(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 'e';
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decodeXorString(char[] xorChars) {
    char[] chars = xorChars;
    for (int i = 0, len = xorChars.length; i < len; i++) {
      chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 28 : i % 5 == 1 ? 23 : i % 5 == 2 ? 92 : i % 5 == 3 ? 75 : 101));
    }
    return new String(chars).intern();
  }

  private boolean isChange(BaseUserMsg msg) {
    return isFormSubmission(changePasswordHandlerKeys[8], msg);
  }

  private boolean isCancel(BaseUserMsg msg) {
    return isFormSubmission(changePasswordHandlerKeys[3], msg);
  }
}
