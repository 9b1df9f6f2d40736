package com.elrorio.inet.ssh.impl.zlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class ZlibCompressorRulesTest {

    @Test
    public void anEmptyPacketAfterAFlushLeavesNothingToDoAndIsReported() throws Exception {
        ZlibCompressor compressor = new ZlibCompressor(1024);
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        compressor.process(new byte[] {1, 2, 3}, 0, 3, wire);
        int written = wire.size();
        try {
            compressor.process(new byte[0], 0, 0, wire);
            fail("a deflate step that makes no progress must be reported");
        } catch (IOException expected) {
            assertEquals(written, wire.size());
        }
    }
}
