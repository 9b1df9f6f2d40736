package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class EditIpAccessMsg extends BaseUserMsg<IpAccessValidator<EditIpAccessMsg>> {
  private static final String[] editIpAccessMsgKeys = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))};

  public EditIpAccessMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return editIpAccessMsgKeys[3];
  }

  public String getMaskId() {
    return requestContext.getParameter(editIpAccessMsgKeys[0], "");
  }

  public String getNewValue() {
    return requestContext.getParameter(editIpAccessMsgKeys[2]);
  }

  @Override
  protected void validate(IpAccessValidator<EditIpAccessMsg> validator, ResponseResult result) {
    validator.validate(this, result);
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  @Override
  public String getParametersString() {
    return String.format(editIpAccessMsgKeys[1], getMaskId(), getNewValue());
  }

  interface Handler extends EventHandler {
    void handle(EditIpAccessMsg msg);
  }

  private static char[] xorChars(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '}';
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decrypt(char[] xorChars) {
    char[] chars = xorChars;
    for (int i1 = 0, len = xorChars.length; i1 < len; i1++) {
      chars[i1] = (char)(chars[i1] ^ (i1 % 5 == 0 ? 'O' : i1 % 5 == 1 ? '\'' : i1 % 5 == 2 ? '/' : i1 % 5 == 3 ? '\u001c' : '}'));
    }
    return new String(chars).intern();
  }
}
