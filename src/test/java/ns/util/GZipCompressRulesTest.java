package ns.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class GZipCompressRulesTest {

    @Test
    public void onlyTheLeadingBytesAreCompressedWhenALengthIsGiven() throws Exception {
        byte[] data = "abcdef".getBytes(StandardCharsets.US_ASCII);
        GZipCompress compress = new GZipCompress();
        GZipDecompress decompress = new GZipDecompress();

        assertArrayEquals("abc".getBytes(StandardCharsets.US_ASCII), decompress.decompress(compress.compress(data, 3)));
        assertArrayEquals(data, decompress.decompress(compress.compress(data, 60)));
        assertArrayEquals(new byte[0], decompress.decompress(compress.compress(data, 0)));
        assertNull(compress.compress(data, -1));
        assertNull(compress.compress(null));
    }
}
