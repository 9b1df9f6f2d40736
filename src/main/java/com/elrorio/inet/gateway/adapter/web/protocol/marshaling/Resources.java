package com.elrorio.inet.gateway.adapter.web.protocol.marshaling;

import static com.elrorio.util.Preconditions.checkNotNull;

import com.elrorio.util.Internal;

import java.util.Properties;
import java.util.Set;

@Internal
public class Resources {

  private final Properties base;
  private static final String toStringPrefix;


  // decodes the stored constant
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int key;
      switch (i % 7) {
        case 0:
          key = 63;
          break;
        case 1:
          key = 90;
          break;
        case 2:
          key = 109;
          break;
        case 3:
          key = 76;
          break;
        case 4:
          key = 42;
          break;
        case 5:
          key = 106;
          break;
        default:
          key = 41;
          break;
      }
      chars[i] = (char) (chars[i] ^ (53 ^ key));
    } while (++i < chars.length);
    toStringPrefix = new String(chars).intern();
  }


  public Resources(Properties base) {
    checkNotNull(base);
    this.base = base;
  }


  public Set<String> getKeys() {
    return base.stringPropertyNames();
  }


  public String get(String key) {
    return base.getProperty(key);
  }


  public Properties asProperties() {
    return base;
  }


  @Override
  public String toString() {
    return toStringPrefix + base + '}';
  }

}
