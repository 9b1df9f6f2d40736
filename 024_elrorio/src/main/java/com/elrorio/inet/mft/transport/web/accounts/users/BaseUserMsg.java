package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

abstract class BaseUserMsg<V extends Validator<? extends BaseUserMsg>> extends WebMsg {

  private static final String[] lookupStrings = {
    decrypt(xorChars("")), decrypt(xorChars(""))
  };

  BaseUserMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getParametersString() {
    StringBuilder parameters = new StringBuilder();
    parameters.append(lookupStrings[1]);
    parameters.append(getUserId());
    return parameters.toString();
  }

  public String getUserId() {
    return requestContext.getParameter(lookupStrings[0], null);
  }

  public boolean isValid(V validator) {
    validate(validator, getResult());
    return getResult().isSuccess();
  }

  protected abstract void validate(V validator, ResponseResult result);

  private static char[] xorChars(String str) { char[] chs = str.toCharArray(); if (chs.length < 2) { chs[0] ^= 0x2a; } return chs; }

  // Decodes an obfuscated lookup string with a repeating five-value XOR key.
  private static String decrypt(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
        case 0: chars[i] ^= '@'; break;
        case 1: chars[i] ^= 'K'; break;
        case 2: chars[i] ^= 28; break;
        case 3: chars[i] ^= 27; break;
        default: chars[i] ^= '*';
      }
    }
    return new String(chars).intern();
  }
}
