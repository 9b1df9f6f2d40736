package com.elrorio.inet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormats {
  private static final String DATE_PATTERN;
  private static final String[] strings;

  static {
    String[] values = new String[2];
    DATE_PATTERN = decodeString(decodeChars(""));
    values[0] = decodeString(decodeChars(""));
    values[1] = decodeString(decodeChars(""));
    strings = values;
  }

  public static String format2(Date date) {
    return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).
      format(date).
      replace(strings[1], strings[0]);
  }

  public static Date parse2(String value) {
    try {
      return value != null ? new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).parse(value) : new Date();
    } catch (Exception e) {
      return new Date();
    }
  }

  private DateFormats() {
  }

    // XOR-decodes a string constant.
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 35;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int n = chars.length;
        char[] result = chars;

        for (int i = 0; n > i; i++) {
            result[i] = (char) (result[i] ^ switch (i % 5) {
                case 0 -> 100;
                case 1 -> 4;
                case 2 -> 92;
                case 3 -> 70;
                default -> 35;
            });
        }

        return new String(result).intern();
    }
}
