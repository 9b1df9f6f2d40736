package com.elrorio.util.net;

import java.net.InetAddress;
import java.util.Comparator;

public class InetAddressComparator implements Comparator<InetAddress> {
  public static int compareAddresses(InetAddress address, InetAddress otherAddress) {
    byte[] b1 = address.getAddress();
    byte[] b2 = otherAddress.getAddress();

    if (b1.length < b2.length) {
      return -1;
    } else if (b1.length > b2.length) {
      return 1;
    }

    for (int i = 0; i < b1.length; i++) {
      int b01 = b1[i] & 0xFF;
      int b02 = b2[i] & 0xFF;
      if (b01 != b02) {
        return b01 < b02 ? -1 : 1;
      }
    }

    return 0;
  }

  public static boolean lesserOrEqual(InetAddress address, InetAddress other) {
    return compareAddresses(address, other) <= 0;
  }

  public static boolean greaterOrEqual(InetAddress address, InetAddress other) {
    return compareAddresses(address, other) >= 0;
  }

  @Override
  public int compare(InetAddress address, InetAddress otherAddress) {
    return compareAddresses(address, otherAddress);
  }
}
