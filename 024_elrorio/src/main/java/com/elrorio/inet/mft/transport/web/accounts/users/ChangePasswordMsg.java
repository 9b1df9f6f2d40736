package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class ChangePasswordMsg extends BaseUserMsg<PasswordValidator<ChangePasswordMsg>> {
  private static final String[] changePasswordMsgKeys = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))};

  public ChangePasswordMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return changePasswordMsgKeys[0];
  }

  public char[] getPassword() {
    return requestContext.getParameter(changePasswordMsgKeys[1], "").toCharArray();
  }

  public char[] getPasswordConfirm() {
    return requestContext.getParameter(changePasswordMsgKeys[2], "").toCharArray();
  }

  @Override
  protected void validate(PasswordValidator validator, ResponseResult result) {
    validator.validate(this, result);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  public interface Handler extends EventHandler {

    void handle(ChangePasswordMsg msg);
  }

  private static char[] xorChars(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 'i';
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decrypt(char[] xorChars) {
    char[] chars = xorChars;
    for (int i1 = 0, len = xorChars.length; i1 < len; i1++) {
      chars[i1] = (char)(chars[i1] ^ (i1 % 5 == 0 ? 'd' : i1 % 5 == 1 ? '\b' : i1 % 5 == 2 ? '2' : i1 % 5 == 3 ? '{' : 'i'));
    }
    return new String(chars).intern();
  }
}
