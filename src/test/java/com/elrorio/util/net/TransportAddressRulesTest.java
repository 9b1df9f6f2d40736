package com.elrorio.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;

import org.junit.Test;

public class TransportAddressRulesTest {

    @Test
    public void namesComeFromTheResolvedAddress() throws Exception {
        InetAddress named = InetAddress.getByAddress("files.example", new byte[] {127, 0, 0, 1});
        TransportAddress address = new TransportAddress(named, 990);
        assertEquals("127.0.0.1", address.getHost());
        assertEquals("files.example", address.hostName());
        TransportAddress domain = address.domainAddress();
        assertEquals("files.example", domain.getHost());
        assertEquals(990, domain.getPort());
        assertEquals(named, address.asSocketAddress().getAddress());
        assertNull(new TransportAddress((InetAddress) null, 1).getHost());
    }
}
