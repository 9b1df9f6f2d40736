package com.elrorio.util.keystore;

import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class FallbackCertificateFileTest {

    private final List<String> events = new ArrayList<>();

    private DataSource source(final byte[] data) {
        return new DataSource() {
            public boolean writeAllowed() { return false; }
            public boolean readAllowed() { return true; }
            public InputStream getInputStream() {
                events.add("open");
                return new ByteArrayInputStream(data) {
                    @Override
                    public void close() { events.add("close"); }
                };
            }
            public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }
        };
    }

    private DataReader<Certificate> failing(final String name) {
        return new DataReader<Certificate>() {
            public Certificate read(InputStream in) throws IOException {
                events.add(name);
                throw new IOException(name);
            }
        };
    }

    @Test
    public void readTriesEachReaderOnAFreshStreamUntilOneSucceeds() throws Exception {
        final Certificate[] result = new Certificate[1];
        DataReader<Certificate> good = new DataReader<Certificate>() {
            public Certificate read(InputStream in) throws IOException {
                events.add("good:" + in.read());
                return result[0];
            }
        };
        DataReader<Certificate> unused = failing("unused");
        FallbackCertificateFile file = new FallbackCertificateFile(source(new byte[]{42}), failing("bad"), good, unused);
        assertSame(result[0], file.read());
        assertEquals("[open, bad, close, open, good:42, close]", events.toString());
    }

    @Test
    public void readFailsWhenNoReaderSucceeds() throws Exception {
        FallbackCertificateFile file = new FallbackCertificateFile(source(new byte[0]), failing("a"), failing("b"));
        try {
            file.read();
            fail();
        } catch (IOException expected) {
            assertEquals("[open, a, close, open, b, close]", events.toString());
        }
        try {
            new FallbackCertificateFile(source(new byte[0])).read();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void copyReadsTheNewSourceWithTheSameReaders() throws Exception {
        DataReader<Certificate> recording = new DataReader<Certificate>() {
            public Certificate read(InputStream in) throws IOException {
                events.add("read:" + in.read());
                return null;
            }
        };
        FallbackCertificateFile file = new FallbackCertificateFile(source(new byte[]{1}), recording);
        file.copy(source(new byte[]{7})).read();
        assertEquals("[open, read:7, close]", events.toString());
    }

    @Test
    public void writeStoresTheDerEncodingAndClosesTheStream() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=fallback");
        final Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(0), new Date(4102444800000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        final ByteArrayOutputStream written = new ByteArrayOutputStream() {
            @Override
            public void close() { events.add("closed"); }
        };
        DataSource target = new DataSource() {
            public boolean writeAllowed() { return true; }
            public boolean readAllowed() { return false; }
            public InputStream getInputStream() { return null; }
            public OutputStream getOutputStream() { return written; }
        };
        new FallbackCertificateFile(target).write(certificate);
        assertArrayEquals(certificate.getEncoded(), written.toByteArray());
        assertEquals("[closed]", events.toString());
    }
}
