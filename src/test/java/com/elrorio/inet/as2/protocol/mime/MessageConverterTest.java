package com.elrorio.inet.as2.protocol.mime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.inet.as2.protocol.messages.MdnMessage;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.mail.internet.MimeBodyPart;

import org.junit.Test;

public class MessageConverterTest {

    /** A partner's receipt (RFC 3798, RFC 4130) is read into its AS2 names, recipients, disposition and MIC. */
    @Test
    public void readsTheFieldsOfAPartnersReceipt() throws Exception {
        String mdn = "Message-ID: <mdn-1@partner>\r\n"
                + "AS2-From: \"Partner Inc\"\r\n"
                + "AS2-To: us\r\n"
                + "Content-Type: multipart/report; report-type=disposition-notification; boundary=\"b1\"\r\n\r\n"
                + "--b1\r\nContent-Type: text/plain\r\n\r\nNot decrypted\r\n"
                + "--b1\r\nContent-Type: message/disposition-notification\r\n\r\n"
                + "Final-Recipient: rfc822; us\r\n"
                + "Original-Message-ID: <42@us>\r\n"
                + "Disposition: automatic-action/MDN-sent-automatically; processed/error: decryption-failed\r\n"
                + "Error: first\r\nError: second\r\n"
                + "Received-Content-MIC: AQIDBA==, sha1\r\n\r\n"
                + "--b1--\r\n";
        MimeBodyPart part = new MimeBodyPart(new ByteArrayInputStream(mdn.getBytes(StandardCharsets.US_ASCII)));

        MdnMessage message = new MessageConverter(p -> p, m -> null).parse(part).message;

        assertEquals("Partner Inc", message.from);
        assertEquals("us", message.finalRecipient);
        assertEquals("<42@us>", message.originalMessageId);
        assertEquals("processed", message.disposition.type);
        assertEquals("error: decryption-failed", message.disposition.modifier);
        assertArrayEquals(new String[]{"first", "second"}, message.errors);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, message.receivedContentMic.digest);
        assertEquals("sha1", message.receivedContentMic.algorithm);
    }
}
