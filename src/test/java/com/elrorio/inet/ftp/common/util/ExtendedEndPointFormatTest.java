package com.elrorio.inet.ftp.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExtendedEndPointFormatTest {

    @Test
    public void writesAnEpsvReplyWithOnlyThePortAndAnEprtArgumentInFull() {
        ExtendedEndPoint endPoint = new ExtendedEndPoint(new byte[] {10, (byte) 200, 0, 5}, 50021,
                ExtendedEndPoint.AddressFamily.IP_4);
        assertEquals("|||50021|", ExtendedEndPointFormat.format(endPoint, false, false));
        assertEquals("|1|10.200.0.5|50021|", ExtendedEndPointFormat.format(endPoint, true, true));
        assertEquals(ExtendedEndPoint.AddressFamily.IP_6, ExtendedEndPoint.AddressFamily.valueOf("2"));
    }
}
