package com.elrorio;

import org.junit.Test;

import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddressOrderTest {

    @Test
    public void addressesSharingLeadingBytesOrderByTheFirstByteThatDiffers() throws Exception {
        InetAddress low = InetAddress.getByName("10.0.0.1");
        InetAddress high = InetAddress.getByName("10.0.0.200");
        assertTrue(AddressOrder.compareAddresses(low, high) < 0);
        assertTrue(AddressOrder.compareAddresses(InetAddress.getByName("10.0.1.0"), high) > 0);
        assertEquals(0, AddressOrder.compareAddresses(low, InetAddress.getByName("10.0.0.1")));
        assertTrue(AddressOrder.isLessOrEqual(InetAddress.getByName("192.168.1.1"), InetAddress.getByName("::1")));
    }
}
