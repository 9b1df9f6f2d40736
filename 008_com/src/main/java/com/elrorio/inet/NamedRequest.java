package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

/**
 * Request carrying a name.
 */
public class NamedRequest extends AsyncMessage<AsyncSessionListener> {

  /**
   * Request name
   */
  public final String name;

  /**
   * Instantiates with <code>name</code>.
   *
   * @param name request name
   */
  public NamedRequest(String name) {
    Assert.notNull(name);
    this.name = name;
  }

  /**
   * {@inheritDoc}
   */
  public void handle(AsyncSessionListener handler, AsyncMessageConnection<Value> source) {
    handler.onSession(this, source);
  }

  /**
   * {@inheritDoc}
   */
  public String toString() {
    return prefix + name + '\'' + '}';
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 86;
    }
    return chars;
  }

  private static String decodeXor(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key = i % 5 == 0 ? 120 : i % 5 == 1 ? 74 : i % 5 == 2 ? 7 : i % 5 == 3 ? 67 : 86;
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private static final String prefix = decodeXor(toXorChars(""));
}
