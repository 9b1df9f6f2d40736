package com.elrorio.util.net;

import java.net.InetAddress;
import java.util.Comparator;

public class InetAddressComparator implements Comparator<InetAddress> {

    public static int compareAddresses(InetAddress a1, InetAddress a2) {
        byte[] ip1 = a1.getAddress();
        byte[] ip2 = a2.getAddress();

        if (ip1.length < ip2.length) return -1;
        if (ip1.length > ip2.length) return 1;
        for (int i = 0; i < ip1.length; i++) {
            int byte1 = ip1[i] & 0xFF;
            int byte2 = ip2[i] & 0xFF;
            if (byte1 != byte2)
                return byte1 < byte2 ? -1 : 1;
        }
        return 0;
    }

    public static boolean lesserOrEqual(InetAddress a1, InetAddress a2) {
        return compareAddresses(a1, a2) <= 0;
    }


    public static boolean greaterOrEqual(InetAddress a1, InetAddress a2) {
        return compareAddresses(a1, a2) >= 0;
    }

    // Comparator methods -------------------------------------------------
    @Override
    public int compare(InetAddress a1, InetAddress a2) {
        return compareAddresses(a1, a2);
    }
}
