package com.elrorio.inet;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

  public static final String datePattern;

  private static final String[] STRINGS;

  // Unpacks the obfuscated string table: length-prefixed segments, each XOR-decoded
  static {
    String packed = "";
    String[] strings = new String[3];
    int count = 0;
    int segmentLength = 3;
    int position = -1;
    while (true) {
      position++;
      strings[count++] = decode(packed.substring(position, position + segmentLength).toCharArray());
      position += segmentLength;
      if (position >= packed.length()) {
        break;
      }
      segmentLength = packed.charAt(position);
    }
    STRINGS = strings;
    datePattern = STRINGS[2];
  }

  public static String formatDate(long date) {
    return String.format(STRINGS[0], new SimpleDateFormat(datePattern).format(new Date(date)));
  }

  public static long parseDate(String dateString) {
    String trimmedString = dateString.substring(0, dateString.length() - 1);
    try {
      SimpleDateFormat ldf = new SimpleDateFormat(STRINGS[1]);
      return ldf.parse(trimmedString).getTime();
    } catch (Exception e) {
      throw new IllegalArgumentException(e);
    }
  }

  private DateFormatter() {
  }

  private static String decode(char[] chars) {
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 22;
          break;
        case 1:
          mask = 30;
          break;
        case 2:
          mask = 12;
          break;
        case 3:
          mask = 123;
          break;
        case 4:
          mask = 58;
          break;
        case 5:
          mask = 120;
          break;
        default:
          mask = 35;
          break;
      }
      chars[index] = (char) (chars[index] ^ (75 ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
