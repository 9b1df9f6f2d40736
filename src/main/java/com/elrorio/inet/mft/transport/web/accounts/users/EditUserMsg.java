package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class EditUserMsg extends AddUserMsg {

  private static final String editUserMsgKey = decrypt(xorChars(""));

  public EditUserMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return editUserMsgKey;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void validate(Validator<? extends AddUserMsg> validator, ResponseResult result) {
    ((Validator<EditUserMsg>)validator).validate(this, result);
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  public interface Handler extends EventHandler {
    void handle(EditUserMsg msg);
  }

  private static char[] xorChars(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '\u0013';
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decrypt(char[] xorChars) {
    char[] chars = xorChars;
    for (int i1 = 0, len = xorChars.length; i1 < len; i1++) {
      chars[i1] = (char)(chars[i1] ^ (i1 % 5 == 0 ? '&' : i1 % 5 == 1 ? 'k' : i1 % 5 == 2 ? '3' : i1 % 5 == 3 ? '*' : '\u0013'));
    }
    return new String(chars).intern();
  }
}
