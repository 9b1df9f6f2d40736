package com.elrorio.inet.as2.protocol.mime;

import static org.junit.Assert.assertTrue;

import com.elrorio.inet.as2.protocol.messages.DigestHeader;
import com.elrorio.inet.as2.protocol.messages.Disposition;
import com.elrorio.inet.as2.protocol.messages.MdnMessage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.mail.internet.MimeBodyPart;

import org.junit.Test;

public class ReceiptMimePartsTest {

    /** The notification part writes the RFC 3798 fields: address type, mode before disposition, MIC with algorithm. */
    @Test
    public void writesTheDispositionNotificationFields() throws Exception {
        MdnMessage mdn = new MdnMessage("<1@us>", null, "us", "partner", null, "<1@us>", "text", null, null, null,
                "us", "<42@partner>", new Disposition("processed", "error: decryption-failed"), null, null, null,
                new DigestHeader(new byte[]{1, 2, 3, 4}, "SHA1"));

        MimeBodyPart part = ReceiptMimeParts.toReportMimePart(mdn, "automatic-action/MDN-sent-automatically");

        assertTrue(part.isMimeType("multipart/report"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        part.writeTo(out);
        String written = out.toString(StandardCharsets.US_ASCII);
        assertTrue(written.contains("Final-Recipient: rfc822; us\r\n"
                + "Original-Message-ID: <42@partner>\r\n"
                + "Disposition: automatic-action/MDN-sent-automatically; processed/error: decryption-failed\r\n"
                + "Received-Content-MIC: AQIDBA==, sha1\r\n"));
    }
}
