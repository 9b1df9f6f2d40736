package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public class VirtualFileEntry
{

  public final VirtualFileDescriptor descriptor;
  public final String                name;

  public VirtualFileEntry(VirtualFileDescriptor d, String n) {
    descriptor = d;
    name = n;
  }

  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    VirtualFileEntry v = (VirtualFileEntry) o;
    return descriptor.equals(v.descriptor);
  }

  public int hashCode() {
    return descriptor.hashCode();
  }

  public String toString() {
    return S[0] + descriptor +
           S[1] + name + '\'' +
           '}';
  }

  private static char[] stringToChars(String s) {
    char[] k = s.toCharArray();
    if (k.length < 2)
      k[0] = (char) (k[0] ^ 0x3d);
    return k;
  }

  private static String decrypt(char[] toCharArray) {
    for (int f = 0, j = toCharArray.length; f < j; f++) {
      toCharArray[f] = (char) (toCharArray[f] ^ (switch (f % 5) {
        case 0 -> 0x3f;
        case 1 -> 0x3f;
        case 2 -> 0x74;
        case 3 -> 0x13;
        default -> 0x3d;
      }));
    }

    return new String(toCharArray).intern();
  }

  private final static String[] S = {
    decrypt(stringToChars("")),
    decrypt(stringToChars(""))
  };
}
