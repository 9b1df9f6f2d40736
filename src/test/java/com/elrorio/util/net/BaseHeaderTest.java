package com.elrorio.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;

import org.junit.Test;

public class BaseHeaderTest {

    private static final String LOOPBACK_V4 = InetAddress.getLoopbackAddress().getHostAddress();
    private static final String LOOPBACK_V6 = "0:0:0:0:0:0:0:1";

    private static void assertAddress(String host, int port, TransportAddress address) {
        assertEquals(host, address.getHost());
        assertEquals(port, address.getPort());
    }

    @Test
    public void parsesIpv4AndBracketedIpv6AddressesWithOrWithoutAPort() {
        assertAddress(LOOPBACK_V4, 2121, BaseHeader.addressFor(" " + LOOPBACK_V4 + ":2121 "));
        assertAddress(LOOPBACK_V4, 0, BaseHeader.addressFor(LOOPBACK_V4));
        assertAddress(LOOPBACK_V6, 22, BaseHeader.addressFor("[::1]:22"));
        assertAddress(LOOPBACK_V6, 0, BaseHeader.addressFor("[::1]"));
        assertAddress(LOOPBACK_V6, 0, BaseHeader.addressFor("::1"));
    }

    @Test
    public void givesNullForBlankTextBareNamesAndBadPorts() {
        assertNull(BaseHeader.addressFor("   "));
        assertNull(BaseHeader.addressFor("ftphost"));
        assertNull(BaseHeader.addressFor(LOOPBACK_V4 + ":ftp"));
        assertNull(BaseHeader.addressFor("[::1]:port"));
    }
}
