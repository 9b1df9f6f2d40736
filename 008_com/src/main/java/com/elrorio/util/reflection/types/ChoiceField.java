package com.elrorio.util.reflection.types;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.FieldType;

import java.util.List;

public class ChoiceField extends FieldType {

  //region Variables
  public final String[] variants;
  public final boolean optional;
  
  public static int toggleCount;
  
  private static final String[] decodedStrings = {
          ChoiceField.xorDecode(ChoiceField.stringToChars("")),
          ChoiceField.xorDecode(ChoiceField.stringToChars("")),
          ChoiceField.xorDecode(ChoiceField.stringToChars("")),
          ChoiceField.xorDecode(ChoiceField.stringToChars(""))
  };
  //endregion

  //region Constructors
  public ChoiceField(String[] variants, boolean optional) {
    this.variants = variants;
    this.optional = optional;
  }

  public ChoiceField(String[] variants) {
    this(variants, false);
  }

  public ChoiceField(boolean optional) {
    this(new String[0], optional);
  }
  //endregion

  //region Public Methods
  public static ChoiceField createRangeChoice(int fromValue, int toValue) {
    return createRangeChoice(fromValue, toValue, false);
  }

  public static ChoiceField createRangeChoice(int fromValue, int toValue, boolean optional) {
    Assert.lessOrEqual(fromValue, toValue, ChoiceField.decodedStrings[3]);
    List<String> values = CollectionTools.newList();
    for (int i = fromValue; i <= toValue; i++) {
      values.add(String.valueOf(i));
    }
    return new ChoiceField(values.toArray(new String[values.size()]), optional);
  }
  //endregion

  //region Private Methods
  // Applies the single-character key before the repeating XOR key is applied.
  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x66;
    }
    return chars;
  }

  // Decodes a string constant by XOR with a repeating five-value key.
  private static String xorDecode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 71;
          break;
        case 1:
          key = 57;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 105;
          break;
        default:
          key = 102;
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
    String result = ChoiceField.decodedStrings[1] +
            ArrayTools.toString(variants) + ChoiceField.decodedStrings[2] +
            optional + ChoiceField.decodedStrings[0]+ super.toString();
    if (AbstractEvent.toggleFlag) {
      BooleanField.toggleFlag = !varToggle;
    }
    return result;
  }
  //endregion
}
