package com.elrorio.inet.mft.subsystems.authentication;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public final class LdapEscaper
{
  public static int stopFlag = 0;
  private static final String[] escapes = {
    decode(toXorChars("")),  decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars(""))
    , decode(toXorChars("")) };

  public static String escapeRdnValue(String value)
  {
    int flag = stopFlag;
    StringBuffer buffer = new StringBuffer();
    if ((value.length() > 0) && (
      ('#' == value.charAt(0)) || (' ' == value.charAt(0)))) {
      buffer.append('\\');
    }
    for (int i = 0; i < value.length(); ++i) {
      char ch = value.charAt(i);
      switch (ch) {
      case '\\':
        buffer.append(escapes[11]);
        if (flag == 0) break;
      case ',':
        buffer.append(escapes[10]);
        if (flag == 0) break;
      case '+':
        buffer.append(escapes[7]);
        if (flag == 0) break;
      case '"':
        buffer.append(escapes[5]);
        if (flag == 0) break;
      case '<':
        buffer.append(escapes[8]);
        if (flag == 0) break;
      case '>':
        buffer.append(escapes[6]);
        if (flag == 0) break;
      case ';':
        buffer.append(escapes[9]);
        if (flag == 0) break;
      default:
        buffer.append(ch);
      }
      if (flag != 0) {
        break;
      }
    }
    if ((value.length() > 1) && (' ' == value.charAt(value.length() - 1))) {
      buffer.insert(buffer.length() - 1, '\\');
    }
    return buffer.toString();
  }

  public static String escapeFilterValue(String value) {
    int flag = stopFlag;
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < value.length(); ++i) {
      char ch = value.charAt(i);
      switch (ch) {
      case '\\':
        buffer.append(escapes[0]);
        if (flag == 0) break;
      case '*':
        buffer.append(escapes[3]);
        if (flag == 0) break;
      case '(':
        buffer.append(escapes[2]);
        if (flag == 0) break;
      case ')':
        buffer.append(escapes[4]);
        if (flag == 0) break;
      case '\000':
        buffer.append(escapes[1]);
        if (flag == 0) break;
      default:
        buffer.append(ch);
      }
      if (flag != 0) {
        break;
      }
    }

    return buffer.toString();
  }

  public static void closeContext(Context context) {
    if (context == null) {
      return;
    }
    try {
      context.close();
    } catch (Throwable e) {
    }
  }

  public static void closeEnumeration(NamingEnumeration enm) {
    if (enm == null) {
      return;
    }
    try {
      enm.close();
    } catch (Throwable e) {
    }
  }

  private LdapEscaper()
  {
  }

  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; ++i) {
      switch (i % 5) {
      case 0:
        chars[i] = (char)(chars[i] ^ 0x73); break;
      case 1:
        chars[i] = (char)(chars[i] ^ 0x7E); break;
      case 2:
        chars[i] = (char)(chars[i] ^ 0x65); break;
      case 3:
        chars[i] = (char)(chars[i] ^ 0x5E); break;
      case 4:
        chars[i] = (char)(chars[i] ^ 0x20);
      }
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 32;
    }
    return chars;
  }
}
