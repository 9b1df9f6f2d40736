package com.elrorio.util;

public final class ByteFormat$Measurement {

  private static final long BYTE_FACTOR = 1L;

  private static final String BYTE_STR = unscramble(toScrambledChars(""));

  private static final long KILOBYTE = 1024L;

  private static final String KILOBYTE_STR = unscramble(toScrambledChars(""));

  private static final long MEGABYTE = 1048576L;

  private static final String MEGABYTE_STR = unscramble(toScrambledChars(""));

  private static final long GIGABYTE = 1073741824L;

  private static final String GIGABYTE_STR = unscramble(toScrambledChars(""));

  private static final long TERABYTE = 1099511627776L;

  private static final String TERABYTE_STR = unscramble(toScrambledChars(""));

  public final long factor;

  public final String unit;

  private ByteFormat$Measurement(long factor, String unit) {
    this.factor = factor;
    this.unit = unit;
  }

  public static ByteFormat$Measurement create(double bytes) {
    final double bytesToCheck = Math.abs(bytes);
    if (0.0 <= bytesToCheck && bytesToCheck < 1024.0) {
      return new ByteFormat$Measurement(BYTE_FACTOR, BYTE_STR);
    } else if (1024.0 <= bytesToCheck && bytesToCheck < 1048576.0) {
      return new ByteFormat$Measurement(KILOBYTE, KILOBYTE_STR);
    } else if (1048576.0 <= bytesToCheck && bytesToCheck < 1073741824.0) {
      return new ByteFormat$Measurement(MEGABYTE, MEGABYTE_STR);
    } else if (1073741824.0 <= bytesToCheck && bytesToCheck < 1099511627776.0) {
      return new ByteFormat$Measurement(GIGABYTE, GIGABYTE_STR);
    } else {
      return new ByteFormat$Measurement(TERABYTE, TERABYTE_STR);
    }
  }

  public static ByteFormat$Measurement equalize(double[] values) {
    final ByteFormat$Measurement units = create(max(values));
    for (int i = 0; i < values.length; i++) {
      values[i] = values[i] / units.factor;
    }
    return units;
  }

  private static double max(double[] values) {
    double max = Double.MIN_VALUE;
    for (int i = 0; i < values.length; i++) {
      max = Math.max(values[i], max);
    }
    return max;
  }

  private static char[] toScrambledChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ '\u001A');
    }
    return chars;
  }

  private static String unscramble(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 13);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 87);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 21);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 11);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 26);
          break;
      }
    }
    return new String(chars).intern();
  }
}
