package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class FileLogServiceDescriptor implements LogServiceDescriptor {
  // key cycled over the characters by xorDecode
  private static final int[] xorConst = {14, 96, 75, 100, 106};

  public static final String DAILY_STRATEGY =
      xorDecode(toXorChars(""));
  public static final String WEEKLY_STRATEGY =
      xorDecode(toXorChars(""));
  public static final String MONTHLY_STRATEGY =
      xorDecode(toXorChars(""));
  public static final String FILE_SIZE_STRATEGY =
      xorDecode(toXorChars(""));
  public static final String DEFAULT_STRATEGY =
      xorDecode(toXorChars(""));
  public static final long DEFAULT_FILE_SIZE = 100 * 1024; // 100 Kbytes
  public static final String[] ALL_STRATEGIES = {
      DEFAULT_STRATEGY, WEEKLY_STRATEGY, MONTHLY_STRATEGY, FILE_SIZE_STRATEGY
  };

  private String directory;
  private String strategyName;
  private long fileSize;

  private static final String[] decodedStrings;

  public FileLogServiceDescriptor(String directory, String strategyName, long fileSize) {
    setDirectory(directory);
    setStrategyName(strategyName);
    setFileSize(fileSize);
  }

  public FileLogServiceDescriptor() {
  }

  public FileLogServiceDescriptor(FileLogServiceDescriptor descriptor) {
    this(descriptor.directory, descriptor.strategyName, descriptor.fileSize);
  }

  public String getDirectory() {
    return directory != null ? directory : "";
  }

  public void setDirectory(String directory) {
    Assert.isValidString(directory);
    this.directory = directory;
  }

  public String getStrategyName() {
    return strategyName != null ? strategyName : DEFAULT_STRATEGY;
  }

  public void setStrategyName(String strategyName) {
    this.strategyName = strategyName;
  }

  public long getFileSize() {
    return fileSize > 0 ? fileSize : DEFAULT_FILE_SIZE;
  }

  public void setFileSize(long fileSize) {
    Assert.greaterOrEqual(fileSize, 0L, decodedStrings[0]);
    this.fileSize = fileSize;
  }

  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    FileLogServiceDescriptor that = (FileLogServiceDescriptor) o;
    return directory.equals(that.directory);
  }

  public int hashCode() {
    return directory.hashCode();
  }

  public String toString() {
    return decodedStrings[1];
  }

  private static char[] toXorChars(String encoded) {
    char[] xorChars = encoded.toCharArray();

    if(xorChars.length < 2) {
      xorChars[0] ^= 106;
    }

    return xorChars;
  }

  private static String xorDecode(char[] xorChars) {
    for (int i = 0, length = xorChars.length; i < length; i++) {
      xorChars[i] ^= xorConst[i % 5];
    }

    return new String(xorChars).intern();
  }

  static {
    decodedStrings = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };
  }
}
