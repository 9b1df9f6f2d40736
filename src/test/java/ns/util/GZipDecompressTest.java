package ns.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class GZipDecompressTest {

    @Test
    public void decompressesOnlyTheLeadingBytesAskedFor() throws Exception {
        byte[] text = "hello, gateway".getBytes(StandardCharsets.US_ASCII);
        byte[] packet = new GZipCompress().compress(text);
        byte[] withTail = new byte[packet.length + 3];
        System.arraycopy(packet, 0, withTail, 0, packet.length);
        GZipDecompress decompress = new GZipDecompress();

        assertArrayEquals(text, decompress.decompress(withTail, packet.length));
        assertArrayEquals(text, decompress.decompress(packet, packet.length + 10));
        assertNull("a packet cut short", decompress.decompress(packet, packet.length - 4));
        assertNull(decompress.decompress(packet, -1));
        assertNull(decompress.decompress(null));
    }
}
