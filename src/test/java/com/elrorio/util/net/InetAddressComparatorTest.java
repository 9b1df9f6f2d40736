package com.elrorio.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class InetAddressComparatorTest {

    private static InetAddress loopback(int last) throws Exception {
        return InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) last});
    }

    @Test
    public void ordersByUnsignedBytesWithIpv4BeforeIpv6() throws Exception {
        InetAddress low = loopback(9);
        InetAddress high = loopback(200);
        InetAddress v6 = InetAddress.getByName("::1");

        assertEquals(-1, InetAddressComparator.compareAddresses(low, high));
        assertEquals(1, InetAddressComparator.compareAddresses(high, low));
        assertEquals(0, InetAddressComparator.compareAddresses(high, loopback(200)));
        assertEquals(-1, InetAddressComparator.compareAddresses(high, v6));
        assertEquals(1, InetAddressComparator.compareAddresses(v6, low));

        assertTrue(InetAddressComparator.lesserOrEqual(low, low));
        assertFalse(InetAddressComparator.lesserOrEqual(high, low));
        assertTrue(InetAddressComparator.greaterOrEqual(high, low));
        assertFalse(InetAddressComparator.greaterOrEqual(low, high));

        List<InetAddress> sorted = Arrays.asList(v6, high, low);
        sorted.sort(new InetAddressComparator());
        assertEquals(Arrays.asList(low, high, v6), sorted);
    }
}
