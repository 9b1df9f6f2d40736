package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

public class FileField extends FieldType {

  //region Variables
  public final String defaultValue;
  
  public static boolean toggleFlag;
  
  private static final String[] decodedStrings = {
      FileField.xorDecode(FileField.stringToChars("")),
      FileField.xorDecode(FileField.stringToChars(""))
  };
  //endregion

  //region Constructors
  public FileField(String defaultValue) {
    Assert.notNull(defaultValue);
    this.defaultValue = defaultValue;
  }

  public FileField() {
    this("");
  }
  //endregion

  //region Private Methods
  // Applies the single-character key before the repeating XOR key is applied.
  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x13;
    }
    return chars;
  }

  // Decodes a string constant by XOR with a repeating five-value key.
  private static String xorDecode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 65;
          break;
        case 1:
          key = 18;
          break;
        case 2:
          key = 1;
          break;
        case 3:
          key = 37;
          break;
        default:
          key = 19;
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
    return FileField.decodedStrings[1] + defaultValue + '\'' +
            FileField.decodedStrings[0] + super.toString();
  }
  //endregion
}
