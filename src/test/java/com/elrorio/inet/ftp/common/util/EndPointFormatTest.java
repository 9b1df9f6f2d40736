package com.elrorio.inet.ftp.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndPointFormatTest {

    @Test
    public void writesThePasvHostAndPortAsSixUnsignedNumbers() {
        byte[] address = {10, (byte) 200, 0, 5};
        assertEquals("10,200,0,5,4,1", EndPointFormat.format(new EndPoint(address, 1025)));
        assertEquals("10,200,0,5,255,255", EndPointFormat.format(new EndPoint(address, 65535)));
    }
}
