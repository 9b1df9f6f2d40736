package com.elrorio.util.keystore;

import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class CertificateFileTest {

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
        CertificateFile file = new CertificateFile(source(new byte[]{42}), failing("bad"), good, unused);
        assertSame(result[0], file.read());
        assertEquals("[open, bad, close, open, good:42, close]", events.toString());
    }

    @Test
    public void readFailsWhenNoReaderSucceeds() throws Exception {
        CertificateFile file = new CertificateFile(source(new byte[0]), failing("a"), failing("b"));
        try {
            file.read();
            fail();
        } catch (IOException expected) {
            assertEquals("[open, a, close, open, b, close]", events.toString());
        }
        try {
            new CertificateFile(source(new byte[0])).read();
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
        CertificateFile file = new CertificateFile(source(new byte[]{1}), recording);
        file.copy(source(new byte[]{7})).read();
        assertEquals("[open, read:7, close]", events.toString());
    }
}
