package com.elrorio.util;

import java.text.DecimalFormat;

public class ByteFormat {

  private static final String[] formatPatterns = {
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars(""))
  };

  public static String format(double bytes) {
    final ByteFormat$Measurement measurement = ByteFormat$Measurement.create(bytes);
    return new DecimalFormat((measurement.factor == 1L ? formatPatterns[1]
        : formatPatterns[0])
            + ' ' + measurement.unit)
                .format(bytes / (double) measurement.factor);
  }

  public static String format(double bytes, String pattern) {
    final ByteFormat$Measurement measurement = ByteFormat$Measurement.create(bytes);
    return new DecimalFormat(pattern + ' ' + measurement.unit)
        .format(bytes / (double) measurement.factor);
  }

  private static char[] toScrambledChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 'O');
    }
    return chars;
  }

  private static String unscramble(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 33);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 20);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 9);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 81);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 79);
          break;
      }
    }
    return new String(chars).intern();
  }
}
