package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.net.Inet6Address;
import java.net.InetAddress;

import org.junit.Test;

import com.elrorio.util.net.TransportAddress;

public class TransportAddressFormatterTest {

    @Test
    public void formatsAddressesAsProtocolFamilyHostAndPort() throws Exception {
        TransportAddressFormatter formatter = new TransportAddressFormatter();
        String v4 = InetAddress.getLoopbackAddress().getHostAddress();
        assertEquals("|1|" + v4 + "|2121|", formatter.formatAddress(new TransportAddress(v4, 2121)));

        byte[] loopback6 = new byte[16];
        loopback6[15] = 1;
        String v6 = Inet6Address.getByAddress(null, loopback6, null).getHostAddress();
        assertEquals("|2|" + v6 + "|990|", formatter.formatAddress(new TransportAddress(v6, 990)));

        // no host: the family is left empty
        assertEquals("|||21|", formatter.formatAddress(new TransportAddress("", 21)));
    }
}
