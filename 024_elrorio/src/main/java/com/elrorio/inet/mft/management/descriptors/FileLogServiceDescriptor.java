package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class FileLogServiceDescriptor implements LogServiceDescriptor {

  public final static String DEFAULT_STRATEGY = decodeString(prepareChars(""));
  public final static String FILE_SIZE_STRATEGY = decodeString(prepareChars(""));
  public final static String WEEKLY_STRATEGY = decodeString(prepareChars(""));
  public final static String DAILY_STRATEGY = decodeString(prepareChars(""));
  public final static String MONTHLY_STRATEGY = decodeString(prepareChars(""));

  public final static long DEFAULT_FILE_SIZE = 1024 * 100;

  public final static String[] ALL_STRATEGIES = {DEFAULT_STRATEGY, WEEKLY_STRATEGY, MONTHLY_STRATEGY, FILE_SIZE_STRATEGY};

  private String directory;

  private String strategyName;

  private long fileSize;

  private final static String[] messages = {decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
  };

  public FileLogServiceDescriptor(String path, String strategy, long fileSize) {
    setDirectory(path);
    setStrategyName(strategy);
    setFileSize(fileSize);
  }

  public FileLogServiceDescriptor(FileLogServiceDescriptor other) {
    this(other.directory, other.strategyName, other.fileSize);
  }

  public FileLogServiceDescriptor() {
    directory = "";
    strategyName = DEFAULT_STRATEGY;
    fileSize = DEFAULT_FILE_SIZE;
  }

  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String path) {
    Assert.isValidString(path);
    directory = path;
  }

  public String getStrategyName() {
    return strategyName;
  }

  public void setStrategyName(String strategy) {
    Assert.notNull(strategy);
    strategyName = strategy;
  }

  public long getFileSize() {
    return fileSize;
  }

  public void setFileSize(long fileSize) {
    Assert.greaterOrEqual(fileSize, 0L, messages[3]);
    this.fileSize = fileSize;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileLogServiceDescriptor that = (FileLogServiceDescriptor) o;
    return directory.equals(that.directory);
  }

  @Override
  public int hashCode() {
    return directory.hashCode();
  }

  @Override
  public String toString() {
    return messages[2] + directory + '\''
        + messages[1] + strategyName + '\''
        + messages[0] + fileSize + '}';
  }

  private static char[] prepareChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 38;
    }
    return chars;
  }

  // XOR-decodes an obfuscated string with a repeating 5-value key
  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= (i % 5) == 0 ? 0x77
          : (i % 5) == 1 ? 0x72
          : (i % 5) == 2 ? 0x62
          : (i % 5) == 3 ? 0x4C
          : 38;
    }
    return new String(chars).intern();
  }
}
