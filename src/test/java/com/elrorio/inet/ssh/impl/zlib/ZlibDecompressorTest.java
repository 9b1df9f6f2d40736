package com.elrorio.inet.ssh.impl.zlib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class ZlibDecompressorTest {

    @Test(expected = IOException.class)
    public void refusesDataThatIsNotAZlibStream() throws Exception {
        byte[] garbage = {(byte) 0xff, (byte) 0xff, 1, 2, 3, 4, 5, 6};
        new ZlibDecompressor(64).process(garbage, 0, garbage.length, new ByteArrayOutputStream());
    }
}
