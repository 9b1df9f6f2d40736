package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;

public class DeleteIpAccessMsg extends BaseUserMsg<IpAccessValidator<DeleteIpAccessMsg>> {

  private static final String[] deleteIpAccessMsgKeys = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))};

  public DeleteIpAccessMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return deleteIpAccessMsgKeys[2];
  }

  public String[] getMaskIds() {
    return requestContext.getParameters(deleteIpAccessMsgKeys[0], new String[0]);
  }

  @Override
  protected void validate(IpAccessValidator<DeleteIpAccessMsg> validator, ResponseResult result) {
    validator.validate(this, result);
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler)handler).handle(this);
  }

  @Override
  public String getParametersString() {
    return deleteIpAccessMsgKeys[1] + Arrays.toString(getMaskIds());
  }

  private static char[] xorChars(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '\u0004';
    }
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decrypt(char[] xorChars) {
    char[] chars = xorChars;
    for (int i1 = 0, len = xorChars.length; i1 < len; i1++) {
      chars[i1] = (char)(chars[i1] ^ (i1 % 5 == 0 ? '#' : i1 % 5 == 1 ? 'M' : i1 % 5 == 2 ? ' ' : i1 % 5 == 3 ? '\u000f' : '\u0004'));
    }
    return new String(chars).intern();
  }

  interface Handler extends EventHandler {
    void handle(DeleteIpAccessMsg msg);
  }
}
