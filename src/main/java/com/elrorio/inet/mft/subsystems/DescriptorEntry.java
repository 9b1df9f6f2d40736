package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public class DescriptorEntry {

  public final VirtualFileDescriptor descriptor;
  public final String                label;
  private static final String[] strings;

  static {
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '\r';
    int position = -1;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 77;
            break;
          case 1:
            key = 127;
            break;
          case 2:
            key = 109;
            break;
          case 3:
            key = 19;
            break;
          case 4:
            key = 53;
            break;
          case 5:
            key = 24;
            break;
          default:
            key = 71;
            break;
        }
        chars[index] = (char) (chars[index] ^ (67 ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += partLength) < dataLength) {
        partLength = data.charAt(position);
      } else {
        break;
      }
    }
    strings = decoded;
  }

  public DescriptorEntry(VirtualFileDescriptor descriptor, String label) {
    this.descriptor = descriptor;
    this.label = label;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DescriptorEntry that = (DescriptorEntry) o;

    return descriptor.equals(that.descriptor);

  }

  @Override
  public int hashCode() {
    return descriptor.hashCode();
  }

  @Override
  public String toString() {
    return strings[1] + descriptor + strings[0] + label + '\'' + '}';
  }
}
