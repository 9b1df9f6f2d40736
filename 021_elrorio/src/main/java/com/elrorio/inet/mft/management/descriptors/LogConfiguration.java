package com.elrorio.inet.mft.management.descriptors;

import java.util.Map;

public class LogConfiguration implements Configuration {

  public static final String VERBOSE = decodeString(prepareChars(""));

  private boolean verbose;

  public LogConfiguration(boolean verbose) {
    setVerbose(verbose);
  }

  public LogConfiguration(LogConfiguration source) {
    this(source.getVerbose());
  }

  public LogConfiguration(LogConfiguration source, Map options) {
    this(source);

    if (options == null)
      return;

    Boolean value = (Boolean) options.get(VERBOSE);
    if (value != null)
      setVerbose(value);
  }

  public LogConfiguration() {}

  public boolean getVerbose() {
    return verbose;
  }

  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 103;
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 9 :
                  i % 5 == 1 ? 46 :
                    i % 5 == 2 ? 42 :
                       i % 5 == 3 ? 27 :
                         103;
    }
    return new String(chars).intern();
  }
}
