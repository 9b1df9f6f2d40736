package com.pelvonia.imime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class EightBitEncoderTest {

    private static ByteBuffer bytes(String text) {
        return new ByteBuffer(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void assertRejected(String text) {
        try {
            new EightBitEncoder().encode(bytes(text));
            fail("accepted as 8bit: " + text);
        } catch (MIMEException e) {
            assertEquals(2, e.getCode());
        }
    }

    @Test
    public void passesEightBitTextWithCrLfLinesAndRefusesBareLineEndsAndNul() throws Exception {
        EightBitEncoder encoder = new EightBitEncoder();
        assertEquals("Gr\u00fc\u00dfe\r\nzweite Zeile", encoder.encode(bytes("Gr\u00fc\u00dfe\r\nzweite Zeile")).toString("ISO-8859-1"));
        assertEquals("zweite", encoder.encode(bytes("erste\r\nzweite"), 7, 6).toString("ISO-8859-1"));

        assertRejected("one\ntwo");
        assertRejected("one\rtwo");
        assertRejected("ends with CR\r");
        assertRejected("nul\u0000byte");
    }
}
