package com.elrorio.inet;

import com.elrorio.util.Parameters;

public class FileEntry {

  public final String name;
  public final long size;
  public final long lastModified;

  public FileEntry(String name, long size, long lastModified) {
    Parameters.assertNotNull(name);

    this.name = name;
    this.size = size;
    this.lastModified = lastModified;
  }

  @Override
  public String toString() {
    return labels[0] + name + '\'' + labels[2] + size + labels[1] + lastModified + '}';
  }

  private static final String[] labels;

  // Decodes the labels used by toString
  static {
    String[] strings = new String[3];
    int count = 0;
    String data = "";
    int length = data.length();
    char chunkLength = '\u0010';
    int offset = -1;
    while (true) {
      offset++;
      char[] cs = data.substring(offset, offset + chunkLength).toCharArray();
      for (int j = 0; j < cs.length; j++) {
        int key;
        switch (j % 7) {
          case 0:
            key = 104;
            break;
          case 1:
            key = 105;
            break;
          case 2:
            key = 29;
            break;
          case 3:
            key = 10;
            break;
          case 4:
            key = 91;
            break;
          case 5:
            key = 66;
            break;
          default:
            key = 110;
            break;
        }
        cs[j] = (char) (cs[j] ^ (89 ^ key));
      }
      strings[count++] = new String(cs).intern();
      if ((offset += chunkLength) < length) {
        chunkLength = data.charAt(offset);
        continue;
      }
      labels = strings;
      break;
    }
  }
}
