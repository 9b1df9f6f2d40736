package com.elrorio.inet.as2.protocol.mime;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.as2.protocol.AS2Message;
import com.elrorio.inet.as2.protocol.messages.Importance;
import com.elrorio.inet.as2.protocol.messages.MessagePart;
import com.elrorio.inet.as2.protocol.messages.ReceiptSignatureOptions;
import com.elrorio.inet.as2.protocol.messages.SignatureProtocol;
import com.elrorio.inet.as2.protocol.messages.SignedReceiptMicalg;
import com.elrorio.inet.as2.protocol.messages.SignedReceiptProtocol;
import com.elrorio.inet.as2.protocol.messages.SyncReceiptRequest;
import com.elrorio.util.io.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeBodyPart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MimeBuilderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An unsigned message carries the AS2 headers of RFC 4130: quoted names with spaces, bracketed id, receipt options. */
    @Test
    public void writesTheAs2HeadersOfAnUnsignedMessage() throws Exception {
        DataSource data = new DataSource() {
            public boolean writeAllowed() { return false; }
            public boolean readAllowed() { return true; }
            public InputStream getInputStream() { return new ByteArrayInputStream("ISA*00".getBytes()); }
            public OutputStream getOutputStream() { throw new UnsupportedOperationException(); }
        };
        ReceiptSignatureOptions options = new ReceiptSignatureOptions(
                new SignedReceiptProtocol(Importance.OPTIONAL, SignatureProtocol.PKCS7_SIGNATURE),
                new SignedReceiptMicalg(Importance.OPTIONAL, "sha1,md5"));
        AS2Message message = new AS2Message("42@us", null, "Our Org", "partner", null, "as2@us",
                new SyncReceiptRequest(null, options), null, null, false,
                new MessagePart("a.edi", null, null, null, null, "application/edi-x12", data));
        MimeRequest request = new MimeRequest(message);
        File dir = folder.getRoot();

        MimeBodyPart part = new MimeBuilder(null, null).build(request,
                new File(dir, "m").toPath(), new File(dir, "c").toPath(), new File(dir, "s").toPath());

        assertEquals("<42@us>", part.getHeader("Message-ID", null));
        assertEquals("\"Our Org\"", part.getHeader("AS2-From", null));
        assertEquals("partner", part.getHeader("AS2-To", null));
        assertEquals("as2@us", part.getHeader("Disposition-Notification-To", null));
        assertEquals("signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, sha1, md5",
                part.getHeader("Disposition-Notification-Options", null));
        assertEquals("sha1", request.digest.algorithm);
    }
}
