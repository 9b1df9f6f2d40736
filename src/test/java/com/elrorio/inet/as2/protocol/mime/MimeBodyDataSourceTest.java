package com.elrorio.inet.as2.protocol.mime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;

import org.junit.Test;

public class MimeBodyDataSourceTest {

    /** The source reads the part's body with its transfer encoding undone, and refuses to be written. */
    @Test
    public void readsDecodedBodyAndRefusesWriting() throws Exception {
        InternetHeaders headers = new InternetHeaders();
        headers.setHeader("Content-Type", "application/edi-x12");
        headers.setHeader("Content-Transfer-Encoding", "base64");
        MimeBodyPart part = new MimeBodyPart(headers, "SVNBKjAwKg==\r\n".getBytes(StandardCharsets.US_ASCII));

        MimeBodyDataSource source = new MimeBodyDataSource(part, null);
        try (InputStream in = source.getInputStream()) {
            assertArrayEquals("ISA*00*".getBytes(StandardCharsets.US_ASCII), in.readAllBytes());
        }
        assertTrue(source.readAllowed());
        assertFalse(source.writeAllowed());
        try {
            source.getOutputStream();
            fail("a received part must not be writable");
        } catch (IOException expected) {
        }
    }
}
