package com.elrorio.util.keystore;

import com.elrorio.util.io.DataSource;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FallbackCertificateFileRulesTest {

    @Test
    public void aCertificateThatCannotBeEncodedFailsTheWriteAndTheStreamIsClosed() throws Exception {
        final boolean[] closed = new boolean[1];
        final ByteArrayOutputStream written = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        DataSource source = new DataSource() {
            public boolean writeAllowed() { return true; }
            public boolean readAllowed() { return false; }
            public InputStream getInputStream() { throw new UnsupportedOperationException(); }
            public OutputStream getOutputStream() { return written; }
        };
        Certificate broken = new Certificate("X.509") {
            public byte[] getEncoded() throws CertificateEncodingException {
                throw new CertificateEncodingException("no DER form");
            }
            public void verify(PublicKey key) { }
            public void verify(PublicKey key, String sigProvider) { }
            public String toString() { return "broken"; }
            public PublicKey getPublicKey() { return null; }
        };
        FallbackCertificateFile file = new FallbackCertificateFile(source);
        try {
            file.write(broken);
            fail("an unencodable certificate must not be written");
        } catch (IOException expected) {
            assertTrue(closed[0]);
            assertEquals(0, written.size());
        }
    }
}
