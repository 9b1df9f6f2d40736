package com.elrorio.util.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.net.InetAddress;

import org.junit.Test;

public class TransportAddressRulesTest {

    @Test
    public void aCopyKeepsTheResolvedAddressAndTheDomainFormUsesItsName() throws Exception {
        InetAddress named = InetAddress.getByAddress("files.example", new byte[] {127, 0, 0, 1});
        TransportAddress original = new TransportAddress(named, 2121);
        TransportAddress copy = new TransportAddress(original);
        assertSame(named, copy.inetAddress());
        assertEquals("127.0.0.1", copy.getHost());
        assertEquals(2121, copy.getPort());
        assertEquals("files.example", copy.hostName());

        TransportAddress domain = copy.domainAddress();
        assertEquals("files.example", domain.getHost());
        assertEquals(2121, domain.getPort());

        assertNull(new TransportAddress((InetAddress) null, 1).getHost());
    }
}
