package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public final class DataRequest extends BaseRequest {

  private final byte[] data;
  private static final String[] textValues = {decode(toChars("")), decode(toChars(""))};

  public DataRequest(Connection2 connection, byte[] data) {
    super(connection);
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }

  public String getName() {
    return textValues[1];
  }

  public String getParametersString() {
    return textValues[0] + id;
  }

  protected void accept(EventHandler handler) {
    ((DataRequestHandler)handler).handle(this);
  }

  private static char[] toChars(String string) {
    char[] data = string.toCharArray();
    if (data.length < 2)
      data[0] ^= 0x63;
    return data;
  }

  private static String decode(char[] cipherText) {
    int len = cipherText.length;
    for (int idx = 0; idx < len; idx++) {
      int mask;
      switch (idx % 5) {
        case 0:
          mask = 0x12;
        break;
        case 1:
          mask = 0x78;
        break;
        case 2:
          mask = 0x17;
        break;
        case 3:
          mask = 0x63;
        break;
        default:
          mask = 0x63;
      }
      cipherText[idx] = (char)(cipherText[idx] ^ mask);
    }
    return new String(cipherText).intern();
  }
}
