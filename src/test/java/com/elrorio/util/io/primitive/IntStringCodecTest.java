package com.elrorio.util.io.primitive;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class IntStringCodecTest {

    @Test
    public void prefixesTheEncodedBytesWithTheirCountInEitherByteOrder() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IntStringCodec.writeBigEndianValue("h\u00e9", StandardCharsets.UTF_8, out);
        assertArrayEquals(new byte[] {0, 0, 0, 3, 'h', (byte) 0xC3, (byte) 0xA9}, out.toByteArray());

        out.reset();
        IntStringCodec.writeLittleEndianValue("ab", StandardCharsets.US_ASCII, out);
        assertArrayEquals(new byte[] {2, 0, 0, 0, 'a', 'b'}, out.toByteArray());
    }
}
