package com.elrorio.util.io;

import static org.junit.Assert.assertArrayEquals;

import com.elrorio.util.BigEndianCodec;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class ShortCodecTest {

    @Test
    public void writesTwoBytesInTheChosenOrder() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ShortCodec.writeShort((short) 0x0102, out);
        ShortCodec.writeShortLittleEndian((short) 0x0102, out);
        ShortCodec.writeShort((short) -2, out);
        ShortCodec.writeShort((short) 0x0304, BigEndianCodec.INSTANCE, out);
        new ShortCodec(BigEndianCodec.INSTANCE).write((short) 0x0506, out);
        assertArrayEquals(new byte[] {1, 2, 2, 1, -1, -2, 3, 4, 5, 6}, out.toByteArray());
    }
}
