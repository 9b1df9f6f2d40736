package com.elrorio.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.Test;

public class TransportAddressTest {

    @Test
    public void comparesResolvedAddressesAndThePortAndResolvesLiteralHosts() throws Exception {
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        TransportAddress resolved = new TransportAddress(loopback, 21);
        TransportAddress byName = new TransportAddress("127.0.0.1", 21);
        TransportAddress named = new TransportAddress(
                new InetSocketAddress(InetAddress.getByAddress("other", loopback.getAddress()), 21));

        assertEquals("other", named.getHost());
        assertEquals(resolved, named);
        assertEquals(named, new TransportAddress(named));
        assertNotEquals(resolved, new TransportAddress(loopback, 22));
        assertNotEquals(byName, new TransportAddress("127.0.0.1", 22));
        assertNotEquals(resolved, new TransportAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 2}), 21));
        assertFalse(resolved.equals("127.0.0.1:21"));

        assertSame(loopback, resolved.inetAddress());
        assertEquals(loopback, byName.inetAddress());
        assertEquals(new InetSocketAddress(loopback, 21), byName.asSocketAddress());
        assertEquals(resolved, byName.ipAddress());
        TransportAddress fromUrl = TransportAddress.forUrl(new URL("ftp://127.0.0.1:2121/pub"));
        assertEquals("127.0.0.1", fromUrl.getHost());
        assertEquals(2121, fromUrl.getPort());
    }
}
