package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class Cache {
  private String directory;

  public Cache(String directory) {
    Preconditions.checkNotNull(directory);
    this.directory = directory;
  }

  public Cache(Cache value) {
    this(value.directory);
  }

  public Cache() {
  }

  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String directory) {
    Preconditions.checkNotNull(directory);
    this.directory = directory;
  }

  @Override
  public String toString() {
    return prefix + directory + '\'' + '}';
  }

  private static final String prefix;

  // Decodes the obfuscated label text: each char is XORed with the seed and a rotating key.
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 127;
          break;
        case 1:
          key = 91;
          break;
        case 2:
          key = 71;
          break;
        case 3:
          key = 31;
          break;
        case 4:
          key = 38;
          break;
        case 5:
          key = 23;
          break;
        default:
          key = 85;
          break;
      }
      chars[index] = (char) (chars[index] ^ (98 ^ key));
      index++;
    } while (index < chars.length);
    prefix = new String(chars).intern();
  }
}
