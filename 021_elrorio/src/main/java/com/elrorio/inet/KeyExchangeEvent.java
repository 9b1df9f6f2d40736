package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

public final class KeyExchangeEvent extends EncodedCommand {
  public static final String ALGORITHM_NAME;
  public static final byte[] DEFAULT_KEY;
  private final byte[] salt;
  private final byte[] hash;
  private final byte[] extra;
  private static final String[] strings;

  public KeyExchangeEvent(Session connection, byte[] transform, byte[] mac, byte[] salt, byte[] hash, byte[] extra) {
    super(connection, transform, mac, DEFAULT_KEY);
    Assert.notNull(salt);
    this.salt = salt;
    Assert.notNull(hash);
    this.hash = hash;
    this.extra = extra;
  }

  public KeyExchangeEvent(Session connection, String transform, String mac, String salt, byte[] hash, byte[] extra) {
    this(connection, StringTools.encode(transform, strings[0]), StringTools.encode(mac, strings[0]), StringTools.encode(salt, strings[0]), hash, extra);
  }

  public byte[] getSalt() {
    return (salt);
  }

  public String getSaltString() {
    return (StringTools.decode(salt, strings[0]));
  }

  public byte[] getHash() {
    return (hash);
  }

  /**
   * Gets additional information; may be null.
   * 
   * @return additional information.
   */
  public byte[] getExtra() {
    return (extra);
  }

  @Override
  public String getParametersString() {
    StringBuffer sb = new StringBuffer(super.getParametersString());
    sb.append(strings[1]).append(getSaltString());
    sb.append(strings[3]).append(HexFormat.formatData(hash));
    if (extra != null) sb.append(strings[2]).append(HexFormat.formatData(extra));
    return (sb.toString());
  }
  static {
    ALGORITHM_NAME = xorDecode(toXorChars(""));
    String[] encodedStrings = { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
    strings = encodedStrings;
    DEFAULT_KEY = StringTools.encode(ALGORITHM_NAME, strings[0]);
  }
  private static char[] toXorChars(String str) {
    char[] charArray = str.toCharArray();
    if (charArray.length < 2)
      charArray[0] = (char) (charArray[0] ^ 27);
    return charArray;
  }
  private static String xorDecode(char[] xorChars) {
    int length = xorChars.length;
    char[] encodedChars = xorChars;
    for (int index = 0; length > index; index++) {
      char encodedChar = encodedChars[index];
      switch (index % 5) {
      case 0:
        encodedChar ^= 100;
        break;
      case 1:
        encodedChar ^= 69;
        break;
      case 2:
        encodedChar ^= 54;
        break;
      case 3:
        encodedChar ^= 125;
        break;
      default:
        encodedChar ^= 27;
      }
      encodedChars[index] = encodedChar;
    }
    return (new String(encodedChars).intern());
  }
}
