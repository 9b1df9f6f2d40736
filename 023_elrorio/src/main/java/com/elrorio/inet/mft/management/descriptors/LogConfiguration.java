package com.elrorio.inet.mft.management.descriptors;

import java.util.Map;

public class LogConfiguration implements Configuration {

  public final static String VERBOSE = unscramble(toScrambledChars(""));

  private boolean verbose;

  public LogConfiguration(boolean verbose) {
    setVerbose(verbose);
  }

  public LogConfiguration(LogConfiguration configuration) {
    this(configuration.getVerbose());
  }

  public LogConfiguration(LogConfiguration configuration, Map parameters) {
    this(configuration);
    if (parameters == null) {
      return;
    }

    Boolean value = (Boolean) parameters.get(VERBOSE);
    if (value != null) {
      setVerbose(value);
    }
  }

  public LogConfiguration() {
  }

  public boolean getVerbose() {
    return verbose;
  }

  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  // Decoding of the scrambled string constants.
  private static char[] toScrambledChars(String text) {
    final char[] chars = text.toCharArray();
    final int len = chars.length;
    if (len < 2) {
      chars[0] ^= '\42';
    }
    return chars;
  }
  private static String unscramble(char[] chars) {
    for (int i = 0, len = chars.length; len > i; i++) {
      chars[i] ^= (i % 5) == 0 ? 'l' : (i % 5) == 1 ? '\1' : (i % 5) == 2 ? '`' : (i % 5) == 3 ? ']' : '\42';
    }
    return new String(chars).intern();
  }

}
