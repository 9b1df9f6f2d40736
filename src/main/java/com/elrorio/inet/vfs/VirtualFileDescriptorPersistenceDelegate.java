/*
 * Tells the java.beans XML encoder to rebuild an object by calling a constructor with five
 * property values. DefaultPersistenceDelegate reads the named properties and writes them as
 * constructor arguments in the given order. The names are built at class load by a position-keyed
 * XOR routine.
 */
package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

public final class VirtualFileDescriptorPersistenceDelegate
  extends DefaultPersistenceDelegate
{
  private static final String[] encodedStrings = {decode(""), decode(""), decode(""), decode(""), decode("")};

  public VirtualFileDescriptorPersistenceDelegate()
  {
    // Table entries are passed in the order 3, 4, 1, 0, 2. This order must match the parameter
    // order of the constructor the encoder calls, or objects are rebuilt with their values in the
    // wrong slots.
    super(new String[] {encodedStrings[3], encodedStrings[4], encodedStrings[1],
      encodedStrings[0], encodedStrings[2]});
  }

  private static char[] toXorChars(String string) {
    char[] intsX = string.toCharArray();
    if (intsX.length < 2)
      intsX[0] ^= 0x18;
    return intsX;
  }

  /**
   * Uses keys 0x70, 0x25, 0x05, 0x59 and 0x18. For example, position 3 gives 3 % 5 = 3, which
   * selects 0x59.
   */
  private static String decode(String string) {
    char[] chars = toXorChars(string);
    final int N = chars.length;
    for (int i_ = 0; N > i_; i_++) {
      char ch = chars[i_];
      int xor;
      switch ( i_ % 5) {
        case 0: xor = 0x70; break;
        case 1: xor = 0x25; break;
        case 2: xor = 0x05; break;
        case 3: xor = 0x59; break;
        default: xor = 0x18;
      }
      chars[i_] = (char)(ch ^ xor);
    }
    return (new String(chars)).intern();
  }
}
