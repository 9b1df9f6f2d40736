package com.elrorio.inet.mft.security;

import com.elrorio.util.event.EventContext;

class ExpiringEntry {

  private static final String[] strings = {

/*  0 */      decodeToString(toScrambledChars("")),

/*  1 */      decodeToString(toScrambledChars(""))

  };
  private final String key;
  private final long expiresAt;

  private ExpiringEntry(String key, long ttl) {

    this.key = key;
    this.expiresAt = System.currentTimeMillis() + ttl;
  }

  public boolean isExpired() {
    return expiresAt <= System.currentTimeMillis();
  }

  public void run(EventContext context) throws Exception {
    new EntryExpirationTask(context, key).execute();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ExpiringEntry that = (ExpiringEntry) o;
    return key.equals(that.key);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return strings[1] + key + '\'' + strings[0] + expiresAt + "";
  }

  // first decoding step: single-character input gets an extra XOR
  private static char[] toScrambledChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 79);
    }
    return chars;
  }

  // XOR with a repeating five-value key
  private static String decodeToString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 76);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 39);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 4);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 79);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 79);
          break;
      }
    }
    return new String(chars).intern();
  }
}
