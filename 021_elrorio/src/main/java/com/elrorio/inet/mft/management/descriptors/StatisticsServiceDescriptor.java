package com.elrorio.inet.mft.management.descriptors;

public class StatisticsServiceDescriptor implements ServiceDescriptor {

  private static final String description = xorDecode(toXorChars(""));

  @Override
  public String toString() {
    return description;
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6D;
    }
    return chars;
  }

  private static String xorDecode(char[] chars) {
    for (int i = 0, size = chars.length; i < size; i++) {
      chars[i] ^= (i % 5) == 0 ? 0xB : (i % 5) == 1 ? 0x27 : (i % 5) == 2 ? 0x37 : (i % 5) == 3 ? 0x14 : 0x6D;
    }
    return new String(chars).intern();
  }

}
