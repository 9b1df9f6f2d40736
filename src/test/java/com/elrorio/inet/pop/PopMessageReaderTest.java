package com.elrorio.inet.pop;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PopMessageReaderTest {

    private static String readAll(PopMessageReader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4];
        int n;
        while ((n = reader.read(buffer, 0, buffer.length)) != -1) {
            text.append(buffer, 0, n);
        }
        return text.toString();
    }

    @Test
    public void stopsAtTheLoneDotLineAndUnstuffsLeadingDots() throws Exception {
        String wire = "Subject: hi\r\n\r\n..hidden dot\r\nend. of text\r\n.\r\n+OK next reply\r\n";
        PopMessageReader reader = new PopMessageReader(
                new ByteArrayInputStream(wire.getBytes(StandardCharsets.US_ASCII)));
        assertEquals("Subject: hi\r\n\r\n.hidden dot\r\nend. of text\r\n.\r\n", readAll(reader));
        assertEquals(-1, reader.read());
    }
}
