package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;

public class DeleteUserMsg extends BaseUserMsg<Validator<DeleteUserMsg>> {

  private static final String[] deleteUserMsgKeys = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))};

  public DeleteUserMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return deleteUserMsgKeys[2];
  }

  public String[] getUserIds() {
    return requestContext.getParameters(deleteUserMsgKeys[1], new String[0]);
  }

  public boolean isDeleteOwnedAccounts() {
    return requestContext.getParameterBoolean(deleteUserMsgKeys[0]);
  }

  @Override
  protected void validate(Validator<DeleteUserMsg> validator, ResponseResult result) {
    validator.validate(this, result);
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  @Override
  public String getParametersString() {
    return String.format(deleteUserMsgKeys[3], Arrays.toString(getUserIds()), isDeleteOwnedAccounts());
  }

  public interface Handler extends EventHandler {
    void handle(DeleteUserMsg msg);
  }

  private static char[] xorChars(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '-';
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decrypt(char[] xorChars) {
    char[] chars = xorChars;
    for (int i1 = 0, len = xorChars.length; i1 < len; i1++) {
      chars[i1] = (char)(chars[i1] ^ (i1 % 5 == 0 ? '7' : i1 % 5 == 1 ? 'Z' : i1 % 5 == 2 ? '.' : i1 % 5 == 3 ? '\u001b' : '-'));
    }
    return new String(chars).intern();
  }
}
