package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class DigestMessage extends OffsetData {

  private final byte[] digest;


  public DigestMessage(Session session, byte[] data, long ownerId, long offset, long flags, byte[] digest) {
    super(session, data, ownerId, offset, flags);
    Assert.notNull(digest);
    this.digest = digest;
  }


  public byte[] getDigest() {
    return digest;
  }


  @Override
  public String getParametersString() {
    return super.getParametersString() + strings + new HexFormat().format(digest, 0, limitLength(digest.length));
  }


  @Override
  protected void accept(EventHandler handler) {
    ((DigestEventHandler)handler).handle(this);
  }

  private static final String strings = decodeString(toXorChars(""));

  // Helpers that decode the obfuscated string constants.
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
     chars[0] ^= 0x36;
    return chars;
  }

  private static String decodeString(char[] chars) {
    int length;
    char[] chars2 = chars;
    for (int j = 0; (length = chars2.length) > j; ++j) {
      chars2[j] ^= (char) (j % 5 == 0 ? 25 : j % 5 == 1 ? 118 : j % 5 == 2 ? 98 : j % 5 == 3 ? 106 : 54);
    }
    return new String(chars2).intern();
  }
}
