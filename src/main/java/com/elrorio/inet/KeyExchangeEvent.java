package com.elrorio.inet;

import com.elrorio.util.StringTools;

public final class KeyExchangeEvent extends AbstractTripleCommand{
  
  public static final String KEY_NAME;
  
  public static final byte[] KEY_NAME_BYTES;

  private static final String decoded = decode(toChars(""));

    static {
        KEY_NAME = decode(toChars(""));
        KEY_NAME_BYTES = StringTools.encode(KEY_NAME, decoded);
    }
  
  public KeyExchangeEvent(Session session, byte[] firstBytes, byte[] secondBytes) {
    super(session, firstBytes, secondBytes, KEY_NAME_BYTES);
  }
  
  public KeyExchangeEvent(Session session, String firstString, String secondString) {
      this(
              session,
              StringTools.encode(
                      firstString,
                      decoded
              ),
              StringTools.encode(
                      secondString,
                      decoded
              )
      );
  }

  /**
   * First step of reversing the XOR obfuscation of a string constant.
   */
  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x27;
    }
    return cs;
  }

  /**
   * Reverses the XOR obfuscation of a string constant.
   */
  private static String decode(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 55;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 89;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 39;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
