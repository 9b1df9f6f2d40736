package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.StringTools;

public final class EncodedKeyMessage extends EncodedCommand {

  private static final String strings = decodeString(toXorChars(""));

  public static final String DEFAULT_KEY_TEXT = decodeString(toXorChars(""));
  public static final byte[] DEFAULT_KEY = StringTools.encode(DEFAULT_KEY_TEXT, strings);

  public EncodedKeyMessage(Session session, byte[] publicKey, byte[] signingKey) {
    super(session, publicKey, signingKey, DEFAULT_KEY);
  }


  public EncodedKeyMessage(Session session, String publicKey, String signingKey) {
    this(session,
         StringTools.encode(publicKey, strings),
         StringTools.encode(signingKey, strings));
  }

  // Helpers that decode the obfuscated string constants.
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
     chars[0] ^= 0x34;
    return chars;
  }

  private static String decodeString(char[] chars) {
    int length;
    char[] chars2 = chars;
    for (int j = 0; (length = chars2.length) > j; ++j) {
      chars2[j] ^= (char) (j % 5 == 0 ? 102 : j % 5 == 1 ? 49 : j % 5 == 2 ? 123 : j % 5 == 3 ? 54 : 52);
    }
    return new String(chars2).intern();
  }
}
