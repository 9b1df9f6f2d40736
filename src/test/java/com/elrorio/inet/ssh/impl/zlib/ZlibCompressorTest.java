package com.elrorio.inet.ssh.impl.zlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.Inflater;

import org.junit.Test;

public class ZlibCompressorTest {

    @Test
    public void eachPacketIsFlushedSoThePeerCanInflateItAtOnce() throws Exception {
        ZlibCompressor compressor = new ZlibCompressor(32768);
        ZlibDecompressor decompressor = new ZlibDecompressor(32768);
        Inflater inflater = new Inflater();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            text.append("line ").append(i % 7).append(" of the transfer\n");
        }
        byte[] noise = new byte[20000];
        new Random(5).nextBytes(noise);
        // text that shrinks a lot, then data that does not shrink and outgrows the buffer
        byte[][] packets = {text.toString().getBytes(StandardCharsets.US_ASCII), noise,
                "last packet".getBytes(StandardCharsets.US_ASCII)};

        for (byte[] packet : packets) {
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            compressor.process(packet, 0, packet.length, compressed);
            byte[] wire = compressed.toByteArray();
            assertTrue(wire.length > 0);

            // the JDK's inflater gets all of the packet without the next one
            inflater.setInput(wire);
            byte[] inflated = new byte[packet.length];
            int n = 0;
            while (n < inflated.length) {
                int got = inflater.inflate(inflated, n, inflated.length - n);
                assertTrue("packet not flushed", got > 0);
                n += got;
            }
            assertArrayEquals(packet, inflated);

            ByteArrayOutputStream restored = new ByteArrayOutputStream();
            decompressor.process(wire, 0, wire.length, restored);
            assertArrayEquals(packet, restored.toByteArray());
        }
        assertTrue(packets[0].length > 4000);
    }
}
