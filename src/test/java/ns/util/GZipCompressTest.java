package ns.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;

public class GZipCompressTest {

    @Test
    public void prefixesOneByteLengthsForSmallBlocksAndTheDecompressorFindsTheGzipPart() throws Exception {
        byte[] small = "abc".getBytes(StandardCharsets.US_ASCII);
        byte[] packed = new GZipCompress().compress(small);
        assertEquals(packed.length - 2, packed[0]);
        assertEquals(3, packed[1]);
        assertEquals(0x1f, packed[2]);
        assertEquals((byte) 0x8b, packed[3]);
        assertArrayEquals(small, new GZipDecompress().decompress(packed));
    }

    @Test
    public void flagsTwoByteLengthsAbove127AndRoundTrips() throws Exception {
        byte[] data = new byte[1000];
        new Random(11).nextBytes(data);
        byte[] packed = new GZipCompress().compress(data);
        int compressedLength = ((packed[0] & 0x7f) << 8) | (packed[1] & 0xff);
        assertEquals(0x80, packed[0] & 0x80);
        assertEquals(packed.length - 4, compressedLength);
        assertEquals((byte) 0x83, packed[2]);
        assertEquals((byte) 0xe8, packed[3]);
        assertArrayEquals(data, new GZipDecompress().decompress(packed));

        assertNull(new GZipDecompress().decompress(new byte[0]));
    }

    @Test
    public void splitsDataTooLongForTheFifteenBitHeadersIntoFramesThatEachStateTheirLength() throws Exception {
        byte[] data = new byte[40000];
        new Random(5).nextBytes(data);
        byte[] packed = new GZipCompress().compress(data);
        int pos = 0;
        while (pos < packed.length) {
            int compressedLength = (packed[pos] & 0x80) != 0
                    ? ((packed[pos++] & 0x7f) << 8) | (packed[pos++] & 0xff) : packed[pos++];
            pos += (packed[pos] & 0x80) != 0 ? 2 : 1;
            assertEquals(0x1f, packed[pos]);
            pos += compressedLength;
        }
        assertEquals(packed.length, pos);
        assertArrayEquals(data, new GZipDecompress().decompress(packed));
    }
}
