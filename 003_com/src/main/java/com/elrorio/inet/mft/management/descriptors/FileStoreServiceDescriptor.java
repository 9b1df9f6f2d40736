package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.datastore.DatastoreConfigurable;
import com.elrorio.inet.mft.datastore.DatastoreListener;
import com.elrorio.util.Assert;

public class FileStoreServiceDescriptor implements DatastoreServiceDescriptor,
                                                   DatastoreConfigurable, DatastoreListener {
  // key cycled over the characters by xorDecode
  private static final int[] xorConst = {91, 96, 26, 98, 17};

  private String directory;

  private static final String decodedStrings = xorDecode(toXorChars(""));

  public FileStoreServiceDescriptor(String directory) {
    setDirectory(directory);
  }

  public FileStoreServiceDescriptor() {
  }

  public FileStoreServiceDescriptor(FileStoreServiceDescriptor descriptor) {
    this(descriptor.directory);
  }

  public String getDirectory() {
    return directory != null ? directory : "";
  }

  public void setDirectory(String directory) {
    Assert.isValidString(directory);
    this.directory = directory;
  }

  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    FileStoreServiceDescriptor that = (FileStoreServiceDescriptor) o;
    return directory.equals(that.directory);

  }

  public int hashCode() {
    return directory.hashCode();
  }

  public String toString() {
    return decodedStrings;
  }

  private static char[] toXorChars(String encoded) {
    char[] xorChars = encoded.toCharArray();

    if(xorChars.length < 2) {
      xorChars[0] ^= 17;
    }

    return xorChars;
  }

  private static String xorDecode(char[] xorChars) {
    for (int i = 0, length = xorChars.length; i < length; i++) {
      xorChars[i] ^= xorConst[i % 5];
    }

    return new String(xorChars).intern();
  }
}
