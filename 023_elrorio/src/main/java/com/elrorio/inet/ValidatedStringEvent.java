package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValidatedStringEvent extends Command {

  private final String text;

  public ValidatedStringEvent(Session connection, String text) {
    super(connection);
    Assert.isValidString(text);
    this.text = text;
  }

  public String getText() {
    return text;
  }

  @Override
  public String getName() {
    return strings[0];
  }

  @Override
  public String getParametersString() {
    return strings[1] + text;
  }

  @Override
  protected void accept(EventHandler handler) {
    ((RecordEventHandler2) handler).visitRecord(this);
  }

  private static final String[] strings = new String[]{decode(toChars("")), decode(toChars(""))};

  private static char[] toChars(String str) {
    char[] toChars = str.toCharArray();
    if (toChars.length < 2) {
        toChars[0] ^= 62;
    }
    return toChars;
  }

  private static String decode(char[] chars) {
    char[] cc = chars;
    for (int i = 0, length = cc.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 107 : i % 5 == 1 ? 98 : i % 5 == 2 ? 65 : i % 5 == 3 ? 35 : 62;
    }
    return new String(chars).intern();
  }
}
