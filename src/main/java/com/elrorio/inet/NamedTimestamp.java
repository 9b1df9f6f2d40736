package com.elrorio.inet;

import com.elrorio.Checks;
import com.elrorio.Writer2;

public class NamedTimestamp extends HandledMessage<ResponseVisitor2> {
  public final String key;
  public final long timestamp;

  public NamedTimestamp(String key, long timestamp) {
    Checks.requireNonNull((Object) key);
    this.key = key;
    this.timestamp = timestamp;
  }

  @Override
  public void handle(ResponseVisitor2 visitor, Writer2<Message2> writer) {
    visitor.handle(this, writer);
  }

  @Override
  public String toString() {
    return labels[1] + key + '\'' + labels[0] + timestamp + '}';
  }

  private static final String[] labels = {
    xorDecode(toXorChars("")), xorDecode(toXorChars(""))
  };

  private static char[] toXorChars(String str) {
    char[] result = str.toCharArray();
    if (result.length < 2) {
      result[0] ^= 0x5a;
    }
    return result;
  }

  private static String xorDecode(char[] xorChars) {
    int len = xorChars.length;
    for (int i = 0; i < len; i++) {
      xorChars[i] = (char) (xorChars[i] ^ "\u0019P9\u0010Z".charAt(i % 5));
    }
    return new String(xorChars).intern();
  }
}
