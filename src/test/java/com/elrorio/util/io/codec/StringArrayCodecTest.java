package com.elrorio.util.io.codec;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class StringArrayCodecTest {

    @Test
    public void roundTripsACountedArrayOfModifiedUtf8Strings() throws Exception {
        StringArrayCodec codec = new StringArrayCodec();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.write(new String[] {"a", "", "\u00e9"}, out);
        codec.write(new String[0], out);

        assertArrayEquals(new byte[] {0, 0, 0, 3, 0, 1, 'a', 0, 0, 0, 2, (byte) 0xc3, (byte) 0xa9, 0, 0, 0, 0},
                out.toByteArray());
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertArrayEquals(new String[] {"a", "", "\u00e9"}, codec.read(in));
        assertArrayEquals(new String[0], codec.read(in));
    }
}
