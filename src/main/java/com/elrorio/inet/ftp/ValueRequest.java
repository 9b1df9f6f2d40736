package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueRequest extends Message2 {

  private final String value;
  private static final String[] strings = new String[]{
      decodeChars(toXorChars("")),
      decodeChars(toXorChars(""))
  };

  public ValueRequest(SessionContext ctx, String value) {
    super(ctx);
    Assert.isValidString(value);
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String getName() {
    return strings[0];
  }

  @Override
  public String getParametersString() {
    return strings[1] + value;
  }

  @Override
  protected void accept(EventHandler eh) {
    ((ValueRequestHandler) eh).onValueRequest(this);
  }

  private static char[] toXorChars(String chars) {
    char[] xorChars = chars.toCharArray();
    if(xorChars.length < 2) {
      xorChars[0] ^= 0x59;
    }
    return xorChars;
  }

  private static String decodeChars(char[] chars) {
    char passPhraseBase[] = { 0x2a, 0x09, 0x0f, 0x52, 0x59 };

    int length = chars.length;
    for (int i=0;i < length;i++)
      chars[i] ^= passPhraseBase[i % passPhraseBase.length];
    return new String(chars).intern();
  }
}
