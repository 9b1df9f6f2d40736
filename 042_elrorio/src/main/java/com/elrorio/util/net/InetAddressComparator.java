package com.elrorio.util.net;

import java.net.InetAddress;
import java.util.Comparator;

public class InetAddressComparator implements Comparator<InetAddress>  {

    public static int compareAddresses(InetAddress address1, InetAddress address2) {
        byte[] array1 = address1.getAddress();
        byte[] array2 = address2.getAddress();

        if (array1.length < array2.length) return -1;
        if (array1.length > array2.length) return 1;

        for (int i = 0; i < array1.length; ++i) {
            final int a1b = 0xff & array1[i];
            final int a2b = 0xff & array2[i];
            if (a1b != a2b) return a1b < a2b ? -1 : 1;
        }
        
        return 0;
    }
    
    public static boolean lesserOrEqual(InetAddress address1, InetAddress address2) {
        return compareAddresses(address1, address2) <= 0;
    }
    
    public static boolean greaterOrEqual(InetAddress address1, InetAddress address2) {
        return compareAddresses(address1, address2) >= 0;
    }

    @Override
    public int compare(InetAddress address1, InetAddress address2) {
        return compareAddresses(address1, address2);
    }
    
}
