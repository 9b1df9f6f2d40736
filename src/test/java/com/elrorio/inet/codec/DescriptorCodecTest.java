package com.elrorio.inet.codec;

import static org.junit.Assert.assertArrayEquals;

import com.elrorio.inet.message.FileEntry;
import com.elrorio.inet.message.FileType2;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class DescriptorCodecTest {

    @Test
    public void writesNameTypeFlagsSizeAndDateInWireOrder() throws Exception {
        FileType2 type = FileType2.values()[1];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DescriptorCodec().write(new FileEntry("d\u00e9", type, true, false, 0x0102L, 0x0A0BL), out);
        assertArrayEquals(new byte[] {0, 3, 'd', (byte) 0xC3, (byte) 0xA9, 1, 1, 0,
                0, 0, 0, 0, 0, 0, 1, 2,
                0, 0, 0, 0, 0, 0, 0x0A, 0x0B}, out.toByteArray());
    }
}
