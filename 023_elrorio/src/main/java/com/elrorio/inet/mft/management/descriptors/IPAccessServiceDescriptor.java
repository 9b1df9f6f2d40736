package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;

public class IPAccessServiceDescriptor implements ServiceDescriptor {

  private IPAccessRule[] rules;

  public IPAccessServiceDescriptor(IPAccessRule[] rules) {
    setRules(rules);
  }

  public IPAccessServiceDescriptor() {
  }

  public IPAccessRule[] getRules() {
    return rules != null ? rules : new IPAccessRule[] {
        new IPAccessRule(labels[0], labels[1], true),
        new IPAccessRule(labels[2], labels[1], true)
    };
  }

  public void setRules(IPAccessRule[] rules) {
    Assert.notNull(rules);

    this.rules = rules;
  }

  private final static String[] labels = {
    unscramble(toScrambledChars("")),
    unscramble(toScrambledChars("")),
    unscramble(toScrambledChars("")),
    unscramble(toScrambledChars(""))
  };

  @Override
  public String toString() {
    return labels[3];
  }

  // Decoding of the scrambled string constants.
  private static char[] toScrambledChars(String text) {
    final char[] chars = text.toCharArray();
    final int len = chars.length;
    if (len < 2) {
      chars[0] ^= '\61';
    }
    return chars;
  }
  private static String unscramble(char[] chars) {
    for (int i = 0, len = chars.length; len > i; i++) {
      chars[i] ^= (i % 5) == 0 ? '\64' : (i % 5) == 1 ? 'p' : (i % 5) == 2 ? 'K' : (i % 5) == 3 ? 'w' : '\61';
    }
    return new String(chars).intern();
  }

}
