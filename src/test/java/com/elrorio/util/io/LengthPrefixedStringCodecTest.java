package com.elrorio.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class LengthPrefixedStringCodecTest {

    @Test
    public void prefixesTheEncodedLengthInEitherByteOrderAndReadsBothBack() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LengthPrefixedStringCodec.writeString("grüß", StandardCharsets.UTF_8, out);
        LengthPrefixedStringCodec.writeStringLittleEndian("ok", StandardCharsets.US_ASCII, out);
        byte[] wire = out.toByteArray();
        // "grüß" is six bytes in UTF-8
        assertArrayEquals(new byte[] {0, 0, 0, 6}, Arrays.copyOf(wire, 4));
        assertArrayEquals(new byte[] {2, 0, 0, 0, 'o', 'k'}, Arrays.copyOfRange(wire, 10, 16));

        ByteArrayInputStream in = new ByteArrayInputStream(wire);
        assertEquals("grüß", LengthPrefixedStringCodec.readString(StandardCharsets.UTF_8, in));
        assertEquals("ok", LengthPrefixedStringCodec.readStringLittleEndian(StandardCharsets.US_ASCII, in));
    }

    @Test(expected = IOException.class)
    public void failsWhenTheStreamEndsBeforeTheAnnouncedLength() throws Exception {
        LengthPrefixedStringCodec.readString(StandardCharsets.US_ASCII,
                new ByteArrayInputStream(new byte[] {0, 0, 0, 5, 'a', 'b'}));
    }
}
