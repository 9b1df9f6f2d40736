package com.elrorio.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;
import org.junit.Test;

public class ZipCompressionServiceTest {

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void compressesToAZlibStreamThatInflatesToTheOriginalBytes() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 500; i++) {
            text.append("RETR report-").append(i % 7).append(".csv\r\n");
        }
        byte[] original = text.toString().getBytes(StandardCharsets.US_ASCII);
        ZipCompressionService service = new ZipCompressionService();

        byte[] compressed = readAll(service.compress(new ByteArrayInputStream(original)));
        assertTrue(compressed.length < original.length / 4);
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        byte[] inflated = new byte[original.length];
        assertEquals(original.length, inflater.inflate(inflated));
        assertTrue(inflater.finished());
        assertArrayEquals(original, inflated);
    }
}
