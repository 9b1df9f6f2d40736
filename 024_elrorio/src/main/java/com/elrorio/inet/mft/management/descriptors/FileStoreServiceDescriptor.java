package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class FileStoreServiceDescriptor implements DatastoreServiceDescriptor {

  private String directory;

  private final static String label = decodeString(prepareChars(""));

  public FileStoreServiceDescriptor(String directory) {
    setDirectory(directory);
  }

  public FileStoreServiceDescriptor(FileStoreServiceDescriptor other) {
    this(other.directory);
  }

  public FileStoreServiceDescriptor() {
    directory = "";
  }

  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String directory) {
    Assert.isValidString(directory);
    this.directory = directory;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    FileStoreServiceDescriptor that = (FileStoreServiceDescriptor) o;

    return directory.equals(that.directory);
  }

  @Override
  public int hashCode() {
    return directory.hashCode();
  }

  @Override
  public String toString() {
    return new StringBuilder().append(label).append(directory).append('\'').append('}').toString();
  }

  private static char[] prepareChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 50;
    }
    return chars;
  }

  // XOR-decodes an obfuscated string with a repeating 5-value key
  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= (i % 5) == 0 ? 0x74
          : (i % 5) == 1 ? 0x18
          : (i % 5) == 2 ? 0x70
          : (i % 5) == 3 ? 0x7E
          : 50;
    }
    return new String(chars).intern();
  }
}
