package com.elrorio.util.net;

import java.net.InetAddress;
import java.util.Comparator;

public class InetAddressComparator implements Comparator<InetAddress> {

    public static int compareAddresses(InetAddress addr1, InetAddress addr2) {
        byte[] addr1B = addr1.getAddress();
        byte[] addr2B = addr2.getAddress();
        if (addr1B.length < addr2B.length) {
            return -1;
        } else if (addr1B.length > addr2B.length) {
            return 1;
        } else {
            for (int i = 0; i < addr1B.length; ++i) {
                int segment1 = addr1B[i] & 0x000000FF;
                int segment2 = addr2B[i] & 0x000000FF;
                if (segment1 != segment2) {
                    return segment1 < segment2 ? -1 : 1;
                }
            }
            return 0;
        }
    }

    public static boolean lesserOrEqual(InetAddress left, InetAddress right) {
        return compareAddresses(left, right) <= 0;
    }

    public static boolean greaterOrEqual(InetAddress left, InetAddress right) {
        return compareAddresses(left, right) >= 0;
    }

    @Override
    public int compare(InetAddress o1, InetAddress o2) {
        return compareAddresses(o1, o2);
    }
}
