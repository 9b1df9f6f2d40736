package com.elrorio.util.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.Test;

public class TransportAddressTest {

    @Test
    public void comparesResolvedAddressesWhenBothHaveOneAndHostNamesOtherwise() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        TransportAddress resolved = new TransportAddress(loopback, 21);
        TransportAddress byName = new TransportAddress(loopback.getHostAddress(), 21);

        TransportAddress named = new TransportAddress(
                new InetSocketAddress(InetAddress.getByAddress("other", loopback.getAddress()), 21));
        assertEquals("other", named.getHost());
        assertEquals(resolved, named);
        assertEquals(resolved, byName);
        assertEquals(resolved.hashCode(), byName.hashCode());
        assertNotEquals(resolved, new TransportAddress(loopback, 22));
        assertNotEquals(byName, new TransportAddress("localhost.invalid", 21));
        assertFalse(resolved.equals(null));

        TransportAddress fromUrl = TransportAddress.forUrl(new URL("ftp://files.example:2121/pub"));
        assertEquals(new TransportAddress("files.example", 2121), fromUrl);
        assertTrue(resolved.ipAddress().equals(resolved));
    }

    @Test
    public void aHostGivenAsTextIsResolvedWhenAskedAndAnEmptyAddressStillHashes() throws Exception {
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        TransportAddress byName = new TransportAddress("127.0.0.1", 990);
        assertEquals(loopback, byName.inetAddress());
        assertEquals(new InetSocketAddress(loopback, 990), byName.asSocketAddress());
        assertEquals(new InetSocketAddress(loopback, 990), new TransportAddress(loopback, 990).asSocketAddress());
        assertEquals(0, new TransportAddress().hashCode());
        assertEquals(new TransportAddress(), new TransportAddress());
    }
}
