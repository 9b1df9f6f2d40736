package com.elrorio.inet.as2.protocol.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.mail.internet.MimeBodyPart;

import org.junit.Test;

public class MessageHeadersTest {

    @Test
    public void writesAndReadsItsFieldOnAMimePart() throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        MessageHeaders.MESSAGE_ID.set(part, "<42@sender>");
        assertEquals("<42@sender>", part.getHeader("Message-ID", null));
        assertEquals("<42@sender>", MessageHeaders.MESSAGE_ID.of(part));

        part.setHeader("content-disposition", "attachment; filename=a.edi");
        assertEquals("attachment; filename=a.edi", MessageHeaders.CONTENT_DISPOSITION.of(part));
        assertNull(MessageHeaders.RECEIVED_CONTENT_MIC.of(part));
        assertEquals("Received-Content-MIC", MessageHeaders.RECEIVED_CONTENT_MIC.toString());
    }
}
