package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class AddIpAccessMsg extends BaseUserMsg<IpAccessValidator<? extends AddIpAccessMsg>> {

  private static final String[] lookupStrings = {
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))
  };

  public AddIpAccessMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return lookupStrings[2];
  }

  @Override
  public String getParametersString() {
    return lookupStrings[1] + getMask();
  }

  public String getMask() {
    return requestContext.getParameter(lookupStrings[0]);
  }

  @Override
  protected void validate(IpAccessValidator validator, ResponseResult result) {
    validator.validate(this, result);
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  interface Handler extends EventHandler {
    void handle(AddIpAccessMsg message);
  }

  private static char[] xorChars(String str) { char[] chs = str.toCharArray(); if (chs.length < 2) { chs[0] ^= 0x3e; } return chs; }

  // Decodes an obfuscated lookup string with a repeating five-value XOR key.
  private static String decrypt(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
        case 0: chars[i] ^= 'X'; break;
        case 1: chars[i] ^= 'M'; break;
        case 2: chars[i] ^= 19; break;
        case 3: chars[i] ^= 52; break;
        default: chars[i] ^= '>';
      }
    }
    return new String(chars).intern();
  }
}
