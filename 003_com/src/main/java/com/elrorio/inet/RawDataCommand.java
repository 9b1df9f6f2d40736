package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class RawDataCommand extends BaseRequest {

  private final byte[] data;
  private final boolean flag;

  public RawDataCommand(Connection2 session, byte[] data, boolean flag) {
    super(session);
    Assert.notNull(data);
    this.data = data;
    this.flag = flag;
  }

  public RawDataCommand(Connection2 session, String[] data, boolean flag) {
    this(session, TokenList.encodeTokens(data), flag);
  }

  public byte[] getData() {
    return data;
  }

  public String[] getDataAsStrings() {
    return TokenList.splitTokens(data);
  }
  
  public boolean isFlagged() {
    return flag;
  }

  @Override
  public String getName() {
    return strings[3];
  }

  @Override
  public String getParametersString() {
    return strings[0] + connection + strings[2] + TokenList.decodeText(data) +
        strings[1] + flag;
  }

  @Override
  protected void accept(EventHandler handler) {
    ((MessageVisitor3) handler).visit(this);
  }

  private static final String[] strings = {
    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars("")),
    unscrambleString(scrambleChars("")),
  };

  private static char[] scrambleChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x49);
    }
    return chars;
  }

  // XORs each character with a repeating five-value key.
  private static String unscrambleString(char[] chars) {
    char[] result = chars;
    for (int i = 0, n = result.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x5d;
          break;
        case 1:
          key = 0x69;
          break;
        case 2:
          key = 0x52;
          break;
        case 3:
          key = 0x30;
          break;
        default:
          key = 0x49;
      }
      result[i] = (char) (result[i] ^ key);
    }
    return new String(result).intern();
  }

}
