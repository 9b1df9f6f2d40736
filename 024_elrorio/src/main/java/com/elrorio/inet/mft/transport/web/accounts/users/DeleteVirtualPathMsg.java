package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;

public class DeleteVirtualPathMsg extends BaseUserMsg<VirtualPathValidator<DeleteVirtualPathMsg>> {

  private static final String[] deleteVirtualPathMsgKeys = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))};

  public DeleteVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return deleteVirtualPathMsgKeys[0];
  }

  public String[] getPathIds() {
    return requestContext.getParameters(deleteVirtualPathMsgKeys[2], new String[0]);
  }

  @Override
  protected void validate(VirtualPathValidator<DeleteVirtualPathMsg> validator, ResponseResult result) {
    validator.validate(this, result);
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  @Override
  public String getParametersString() {
    return deleteVirtualPathMsgKeys[1] + Arrays.toString(getPathIds());
  }

  interface Handler extends EventHandler {
    void handle(DeleteVirtualPathMsg msg);
  }

  private static char[] xorChars(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 19;
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decrypt(char[] xorChars) {
    char[] chars = xorChars;
    for (int i1 = 0, len = xorChars.length; i1 < len; i1++) {
      chars[i1] = (char)(chars[i1] ^ (i1 % 5 == 0 ? 20 : i1 % 5 == 1 ? 'h' : i1 % 5 == 2 ? 10 : i1 % 5 == 3 ? 'w' : 19));
    }
    return new String(chars).intern();
  }
}
