package com.elrorio.inet.ftp.common.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LongEndPointTest {

    @Test
    public void familyCodesMapToTheirConstantsAndUnknownCodesAreRefused() {
        assertSame(LongEndPoint.AddressFamily.IP, LongEndPoint.AddressFamily.valueOf("4"));
        assertSame(LongEndPoint.AddressFamily.ST, LongEndPoint.AddressFamily.valueOf("5"));
        assertSame(LongEndPoint.AddressFamily.SIP, LongEndPoint.AddressFamily.valueOf("6"));
        assertSame(LongEndPoint.AddressFamily.TP_IX, LongEndPoint.AddressFamily.valueOf("7"));
        assertSame(LongEndPoint.AddressFamily.PIP, LongEndPoint.AddressFamily.valueOf("8"));
        assertSame(LongEndPoint.AddressFamily.TUBA, LongEndPoint.AddressFamily.valueOf("9"));
        assertSame(LongEndPoint.AddressFamily.IPX, LongEndPoint.AddressFamily.valueOf("16"));
        for (String code : new String[] {"1", "6 ", null}) {
            try {
                LongEndPoint.AddressFamily.valueOf(code);
                fail("unknown family code must be refused: " + code);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
