package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;

public class IPAccessServiceDescriptor implements ServiceDescriptor {

  private static final String[] messages = {decodeString(prepareChars("")),
                                            decodeString(prepareChars("")),
                                            decodeString(prepareChars("")),
                                            decodeString(prepareChars(""))};
  private IPAccessRule[]        rules;

  public IPAccessServiceDescriptor(IPAccessRule[] rules) {
    setRules(rules);
  }

  public IPAccessServiceDescriptor() {}

  public IPAccessRule[] getRules() {
    return rules != null ? rules :
           new IPAccessRule[]{new IPAccessRule(messages[3], messages[2], true),
                              new IPAccessRule(messages[1], messages[2], true)};
  }

  public void setRules(IPAccessRule[] rules) {
    Assert.notNull(rules);
    this.rules = rules;
  }

  /**
   * Returns a string representation of object.
   *
   * @return a string representation of object
   */
  @Override
  public String toString() {
    return messages[0];
  }

  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 32;
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 69 :
                  i % 5 == 1 ? 40 :
                    i % 5 == 2 ? 8 :
                       i % 5 == 3 ? 33 :
                         32;
    }
    return new String(chars).intern();
  }
}
