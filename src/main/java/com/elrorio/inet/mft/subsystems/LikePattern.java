package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Parameters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LikePattern {

  private final Pattern pattern;

  private static final String wildcard = wc();

  // decodes the obfuscated replacement for the '%' wildcard
  private static String wc() {
    char[] chars = "".toCharArray();

    for (int index = 0; index < chars.length; index++) {
      int mask;

      switch (index % 7) {
        case 0:
          mask = 124;
          break;
        case 1:
          mask = 106;
          break;
        case 2:
          mask = 88;
          break;
        case 3:
          mask = 111;
          break;
        case 4:
          mask = 12;
          break;
        case 5:
          mask = 80;
          break;
        default:
          mask = 8;
          break;
      }

      chars[index] = (char) (chars[index] ^ (97 ^ mask));
    }

    return new String(chars).intern();
  }

  public static LikePattern fromLikeExpression(String s) {
    return new LikePattern(Pattern.compile(
      String.format("^%s$",
        s.replaceAll("_", ".")
          .replaceAll("%", wildcard)
      )
    ));
  }

  private LikePattern(Pattern pattern) {
    Parameters.assertNotNull(pattern);

    this.pattern = pattern;
  }

  public Matcher matcher(CharSequence cs) {
    return pattern.matcher(cs);
  }
}
