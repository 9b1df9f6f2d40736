package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.UnknownHostException;
import org.junit.Test;

public class InetAddressComparatorTest {

    private static InetAddress address(int... parts) throws UnknownHostException {
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) parts[i];
        }
        return InetAddress.getByAddress(bytes);
    }

    @Test
    public void ordersAddressesByUnsignedBytesAndPutsIpv4BeforeIpv6() throws UnknownHostException {
        InetAddress low = address(10, 0, 0, 9);
        InetAddress high = address(10, 0, 0, 200);

        assertEquals(-1, InetAddressComparator.compareAddresses(low, high));
        assertEquals(1, InetAddressComparator.compareAddresses(address(192, 168, 1, 1), address(10, 255, 255, 255)));
        assertEquals(0, new InetAddressComparator().compare(high, address(10, 0, 0, 200)));
        assertTrue(InetAddressComparator.isLessOrEqual(low, low));
        assertTrue(InetAddressComparator.isGreaterOrEqual(high, low));
        assertFalse(InetAddressComparator.isLessOrEqual(high, low));
        assertEquals(-1, InetAddressComparator.compareAddresses(high,
                address(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1)));
    }
}
