package com.elrorio.inet;

import com.elrorio.Checks;

import java.net.Inet4Address;

public class Ipv4Range extends GlobalCounter {
  public final int firstPort;
  public final int lastPort;
  public final Inet4Address address;

  public Ipv4Range(int firstPort, int lastPort, Inet4Address address) {
    this.firstPort = firstPort;
    this.lastPort = lastPort;
    Checks.requireNonNull(address);
    this.address = address;
  }
  
  @Override
  public String toString() {
    return labels[2] + firstPort + labels[0] + lastPort + labels[1] + address + '}';
  }
  
  private static final String[] labels = {
    xorDecode(toXorChars("")), xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };
  
  private static char[] toXorChars(String str) {
    char[] result = str.toCharArray();
    if (result.length < 2) {
      result[0] ^= 0x06;
    }
    return result;
  }
  
  private static String xorDecode(char[] xorChars) {
    int len = xorChars.length;
    for (int i = 0; i < len; i++) {
      xorChars[i] = (char) (xorChars[i] ^ "s,h\u0019\u0006".charAt(i % 5));
    }
    return new String(xorChars).intern();
  }
}
