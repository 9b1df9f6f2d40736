package com.pelvonia.imime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class EightBitEncoderRulesTest {

    private static ByteBuffer bytes(String text) {
        return new ByteBuffer(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void decodingPassesTheBytesAndCopiesOnlyASubRange() throws Exception {
        EightBitEncoder encoder = new EightBitEncoder();
        ByteBuffer data = bytes("head\r\nbody");
        assertSame(data, encoder.decode(data, 0, -1));
        assertEquals("body", encoder.decode(data, 6, -1).toString("ISO-8859-1"));
        assertEquals("ea", encoder.decode(data, 1, 2).toString("ISO-8859-1"));
        assertEquals("body", encoder.encode(data, 6, -1).toString("ISO-8859-1"));
    }

    @Test
    public void aLineFeedAtTheStartOfTheDataIsBare() {
        try {
            new EightBitEncoder().encode(bytes("\nline"), 0, -1);
            fail("a leading LF has no CR before it");
        } catch (MIMEException e) {
            assertEquals(2, e.getCode());
        }
    }

    @Test
    public void aLineFeedAtTheStartOfARangeIsBare() {
        try {
            new EightBitEncoder().encode(bytes("a\r\nb"), 2, 2);
            fail("the CR before the range does not pair with its LF");
        } catch (MIMEException e) {
            assertEquals(2, e.getCode());
        }
    }
}
