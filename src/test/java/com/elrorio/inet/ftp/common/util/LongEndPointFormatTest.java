package com.elrorio.inet.ftp.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LongEndPointFormatTest {

    @Test
    public void writesFamilyAddressBytesUnsignedAndTwoPortBytes() {
        LongEndPoint ip4 = new LongEndPoint(new byte[] {(byte) 192, (byte) 168, 0, 1}, 0x1234, LongEndPoint.AddressFamily.IP);
        assertEquals("4,4,192,168,0,1,2,18,52", LongEndPointFormat.format(ip4));

        LongEndPoint ip6 = new LongEndPoint(new byte[] {0, 1}, 65535, LongEndPoint.AddressFamily.SIP);
        assertEquals("6,2,0,1,2,255,255", LongEndPointFormat.format(ip6));
    }
}
