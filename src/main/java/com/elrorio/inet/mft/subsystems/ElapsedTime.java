package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;

public class ElapsedTime {

  private final long timestamp;
  private static final String[] strings;

  static {
    String[] decoded = new String[2];
    decoded[0] = decode("");
    decoded[1] = decode("");
    strings = decoded;
  }

  public static ElapsedTime fromLong(Long millis) {
    return new ElapsedTime(millis != null ? millis : 0L);
  }

  public ElapsedTime(long timestamp) {
    Preconditions.checkAtLeast(timestamp, 0L, strings[1]);
    this.timestamp = timestamp;
  }

  // True when more than expirationOffset milliseconds have passed since the timestamp.
  public boolean isExpired(long expirationOffset) {
    return expirationOffset < Clock.currentTimeMillis() - timestamp;
  }

  @Override
  public String toString() {
    return strings[0] + timestamp + '}';
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 80;
          break;
        case 1:
          key = 13;
          break;
        case 2:
          key = 121;
          break;
        case 3:
          key = 124;
          break;
        default:
          key = 32;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
