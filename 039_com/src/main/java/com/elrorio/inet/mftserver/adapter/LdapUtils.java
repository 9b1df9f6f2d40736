package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public class LdapUtils {

  private final static String[] escapeSequences;

  static {
    escapeSequences = decodeStrings(new String[] {"", ""}, new char[] {'\u0003', '\u0002'}, new int[] {102, 24},
            new int[] {89, 112, 103, 120, 68, 67, 99}, 12);
  }

  public static String escapeDnValue(String value) {
    boolean inactive = LdapContextFactory.isInactive();
    StringBuilder builder = new StringBuilder();
    if (value.length() > 0 && (value.charAt(0) == ' ' || value.charAt(0) == '#')) {
      builder.append('\\');
    }
    int i = 0;
    int j = value.length();
    while (i < value.length()) {
      char s = value.charAt(i);
      if (inactive) {
        j = s;
        break;
      }
      switch (s) {
        case ',':
          builder.append(escapeSequences[3]);
          break;
        case '+':
          builder.append(escapeSequences[6]);
          break;
        case '"':
          builder.append(escapeSequences[2]);
          break;
        case '<':
          builder.append(escapeSequences[5]);
          break;
        case '>':
          builder.append(escapeSequences[7]);
          break;
        case ';':
          builder.append(escapeSequences[10]);
          break;
        case '\\':
          builder.append(escapeSequences[8]);
          break;
        default:
          builder.append(s);
          break;
      }
      i++;
    }
    if (j > 1 && value.charAt(value.length() - 1) == ' ') {
      builder.insert(builder.length() - 1, '\\');
    }

    String result = builder.toString();
    if (!Parameters.isActive())
      LdapContextFactory.setActive(!inactive);
    return result;
  }

  public static String escapeFilterValue(String s) {
    StringBuilder sb = new StringBuilder();
    boolean active = LdapContextFactory.isActive();
    for (int i = 0; i < s.length(); i++) {
      if (!active) {
        return s;
      }
      switch (s.charAt(i)) {
        case '*':
          sb.append(escapeSequences[11]);
          break;
        case '(':
          sb.append(escapeSequences[1]);
          break;
        case ')':
          sb.append(escapeSequences[4]);
          break;
        case '\\':
          sb.append(escapeSequences[9]);
          break;
        case '\u0000':
          sb.append(escapeSequences[0]);
          break;
        default:
          sb.append(s.charAt(i));
          break;
      }
    }
    return sb.toString();
  }

  public static void closeContext(Context context) {
    try {
      if (context == null) return;
      context.close();
    } catch (Throwable ignored) {
    }
  }

  public static void closeEnumeration(NamingEnumeration enumeration) {
    try {
      if (enumeration == null) return;
      enumeration.close();
    } catch (Throwable ignored) {
    }
  }

  private LdapUtils() {
  }

  // Packed strings hold segments, each preceded by its length char (the first length is given apart);
  // every char is XORed with the part's key and a seven-entry mask.
  private static String[] decodeStrings(String[] packed, char[] firstLengths, int[] keys, int[] mask, int count) {
    String[] result = new String[count];
    int index = 0;
    for (int part = 0; part < packed.length; part++) {
      String source = packed[part];
      int segmentLength = firstLengths[part];
      int position = 0;
      while (true) {
        char[] chars = source.substring(position, position + segmentLength).toCharArray();
        for (int k = 0; k < chars.length; k++) {
          chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
        }
        result[index++] = new String(chars).intern();
        position += segmentLength;
        if (position >= source.length()) {
          break;
        }
        segmentLength = source.charAt(position);
        position++;
      }
    }
    return result;
  }

}
