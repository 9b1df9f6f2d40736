package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

public class PathField extends FieldType {

  //region Variables
  public final String defaultValue;
  
  private static final String[] decodedStrings = {
          PathField.xorDecode(PathField.stringToChars("")),
          PathField.xorDecode(PathField.stringToChars(""))
  };
  //endregion

  //region Constructors
  public PathField(String defaultValue) {
    Assert.notNull(defaultValue);
    this.defaultValue = defaultValue;
  }

  public PathField() {
    this("");
  }
  //endregion

  //region Private Methods
  // Applies the single-character key before the repeating XOR key is applied.
  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x27;
    }
    return chars;
  }

  // Decodes a string constant by XOR with a repeating five-value key.
  private static String xorDecode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 61;
          break;
        case 1:
          key = 37;
          break;
        case 2:
          key = 86;
          break;
        case 3:
          key = 127;
          break;
        default:
          key = 39;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  //endregion

  //region Object Methods
  @Override
  public String toString() {
    return PathField.decodedStrings[1] + defaultValue + '\'' + PathField.decodedStrings[0] +
            super.toString();
  }
  //endregion
}
