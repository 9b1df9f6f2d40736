package com.elrorio.inet;

import java.util.Arrays;

class ResultCode {

  public final int code;
  public final String[] args;

  private static final String[] strings = { decode(toXorChars("")), decode(toXorChars("")) };
  
  private ResultCode(int code, String... args) {

    this.code = code;
    this.args = args;
  }

  @Override
  public String toString() {

    return strings[1] + this.code + strings[0] + Arrays.toString(this.args) + '}';
  }

  ResultCode(int code, String[] args, ResultCodeAccess access) {

    this(code, args);
  }

  private static char[] toXorChars(String text) {

    char chars[] = text.toCharArray();

    if (chars.length < 2) {

      chars[0] ^= 0x6F;
    }

    return chars;
  }

  private static String decode(char[] chars) {

    for (int i = 0, length = chars.length; i < length; ++i) {

      chars[i] ^= fromXorChars(i);
    }

    return new String(chars).intern();
  }

  private static int fromXorChars(int i) {

    switch (i % 5) {
      case 0: {

        return 0x35;
      }
      case 1: {

        return 0x3E;
      }
      case 2: {

        return 0x11;
      }
      case 3: {

        return 68;
      }
      default: {

        return 111;
      }
    }
  }
}
