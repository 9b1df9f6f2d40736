package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class BytesEvent extends PositionedEvent {

  private final byte[] data;

  public BytesEvent(Session connection, byte[] data) {
    super(connection);
    Assert.notNull(data);
    this.data = data;
  }

  public BytesEvent(Session connection, String data) {
    this(connection, StringTools.encode(data, strings[0]));
  }

  public byte[] getData() {
    return data;
  }

  public String getText() {
    return StringTools.decode(data, strings[0]);
  }

  @Override
  public String getName() {
    return strings[3];
  }

  @Override
  public String getParametersString() {
    return strings[2] + position + strings[1] + getText();
  }

  @Override
  protected void accept(EventHandler handler) {
    ((BytesEventHandler) handler).handleBytesEvent(this);
  }

  private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

  private static char[] toChars(String str) {
    char[] toChars = str.toCharArray();
    if (toChars.length < 2) {
        toChars[0] ^= 37;
    }
    return toChars;
  }

  private static String decode(char[] chars) {
    char[] cc = chars;
    for (int i = 0, length = cc.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 121 : i % 5 == 1 ? 71 : i % 5 == 2 ? 50 : i % 5 == 3 ? 4 : 37;
    }
    return new String(chars).intern();
  }
}
