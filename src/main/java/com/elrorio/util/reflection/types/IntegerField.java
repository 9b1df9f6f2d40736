package com.elrorio.util.reflection.types;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.FieldType;

public class IntegerField extends FieldType {

  //region Constants
  private static final int DEFAULT_STEP_VALUE = 10;
  //endregion

  //region Variables
  public final int defaultValue;
  public final int minValue;
  public final int maxValue;
  public final int stepValue;
  
  private static final String[] decodedStrings = {
          IntegerField.xorDecode(IntegerField.stringToChars("")),
          IntegerField.xorDecode(IntegerField.stringToChars("")),
          IntegerField.xorDecode(IntegerField.stringToChars("")),
          IntegerField.xorDecode(IntegerField.stringToChars("")),
          IntegerField.xorDecode(IntegerField.stringToChars(""))
  };
  //endregion

  //region Constructors
  public IntegerField(int defaultValue, int minValue, int maxValue, int stepValue) {
    this.defaultValue = defaultValue;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.stepValue = stepValue;
  }

  public IntegerField(int defaultValue) {
    this(defaultValue, Integer.MIN_VALUE, Integer.MAX_VALUE, DEFAULT_STEP_VALUE);
  }

  public IntegerField() {
    this(0);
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
          key = 37;
          break;
        case 1:
          key = 33;
          break;
        case 2:
          key = 50;
          break;
        case 3:
          key = 11;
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
    boolean varToggle = BooleanField.toggleFlag;
    String result = IntegerField.decodedStrings[4] + defaultValue+
            IntegerField.decodedStrings[3] + minValue + IntegerField.decodedStrings[0]+
            maxValue + IntegerField.decodedStrings[1] + stepValue + IntegerField.decodedStrings[2]+ super.toString();
    if (varToggle) {
      AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
    }
    return result;
  }
  //endregion
}
