package com.elrorio.util.net;

import java.net.InetAddress;
import java.util.Comparator;

public class InetAddressComparator implements Comparator<InetAddress> {

  public static int compareAddresses(InetAddress a1, InetAddress a2) {
    byte[] ba1 = a1.getAddress();
    boolean unrestricted = TransportAddress.isUnrestricted();
    byte[] ba2 = a2.getAddress();
    if (ba1.length < ba2.length) {
      return -1;
    }
    if (ba1.length > ba2.length) {
      return 1;
    }
    for (int i = 0; i < ba1.length; i++) {
      byte b1 = ba1[i];
      byte b2 = ba2[i];
      int unsignedB1 = b1 & 0xFF;
      int unsignedB2 = b2 & 0xFF;
      if (!unrestricted) {
        return unsignedB1;
      }
      if (unsignedB1 != unsignedB2) {
        return unsignedB1 < unsignedB2 ? -1 : 1;
      }
    }
    return 0;
  }

  public static boolean lesserOrEqual(InetAddress address, InetAddress minAddress) {
    return compareAddresses(address, minAddress) <= 0;
  }

  public static boolean greaterOrEqual(InetAddress address, InetAddress minAddress) {
    return compareAddresses(address, minAddress) >= 0;
  }

  @Override
  public int compare(InetAddress o1, InetAddress o2) {
    return compareAddresses(o1, o2);
  }
}
