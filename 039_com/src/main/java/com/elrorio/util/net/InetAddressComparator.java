package com.elrorio.util.net;

import java.net.InetAddress;
import java.util.Comparator;

public class InetAddressComparator implements Comparator<InetAddress> {

    public static int compareAddresses(InetAddress x, InetAddress y) {
        byte[] a1 = x.getAddress();
        byte[] a2 = y.getAddress();
        if (a1.length < a2.length) {
            return -1;
        }
        if (a1.length > a2.length) {
            return 1;
        }
        for (int i = 0; i < a1.length; i++) {
            int octet1 = a1[i] & 0xff;
            int octet2 = a2[i] & 0xff;
            if (octet1 != octet2) {
                return octet1 < octet2 ? -1 : 1;
            }
        }
        return 0;
    }

    public static boolean lesserOrEqual(InetAddress x, InetAddress y) {
        return compareAddresses(x, y) <= 0;
    }

    public static boolean greaterOrEqual(InetAddress x, InetAddress y) {
        return compareAddresses(x, y) >= 0;
    }

    @Override
    public int compare(InetAddress x, InetAddress y) {
        return compareAddresses(x, y);
    }
}
