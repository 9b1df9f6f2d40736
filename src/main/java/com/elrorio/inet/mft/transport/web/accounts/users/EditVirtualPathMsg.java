package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class EditVirtualPathMsg extends AddVirtualPathMsg {
  private static final String[] editVirtualPathMsgKeys = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))};

  public EditVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return editVirtualPathMsgKeys[2];
  }

  public String getPathId() {
    return requestContext.getParameter(editVirtualPathMsgKeys[1], "");
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void validate(VirtualPathValidator<? extends AddVirtualPathMsg> validator, ResponseResult result) {
    ((VirtualPathValidator<EditVirtualPathMsg>)validator).validate(this, result);
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  @Override
  public String getParametersString() {
    return editVirtualPathMsgKeys[0] + getPathId();
  }

  public static interface Handler {
    void handle(EditVirtualPathMsg msg);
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
      chars[i1] = (char)(chars[i1] ^ (i1 % 5 == 0 ? 3 : i1 % 5 == 1 ? '8' : i1 % 5 == 2 ? 5 : i1 % 5 == 3 ? '\b' : '}'));
    }
    return new String(chars).intern();
  }
}
