package com.elrorio.util.keystore;

import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class KeyStoreFileTest {

    private final List<String> events = new ArrayList<>();
    private final ByteArrayOutputStream stored = new ByteArrayOutputStream() {
        @Override
        public void close() { events.add("closed output"); }
    };

    private final DataSource source = new DataSource() {
        public boolean writeAllowed() { return true; }
        public boolean readAllowed() { return true; }
        public InputStream getInputStream() {
            return new ByteArrayInputStream(stored.toByteArray()) {
                @Override
                public void close() { events.add("closed input"); }
            };
        }
        public OutputStream getOutputStream() { return stored; }
    };

    private DataReader<KeyStore> reader(final String type, final String password) {
        return new DataReader<KeyStore>() {
            public KeyStore read(InputStream in) throws IOException {
                events.add(type);
                try {
                    KeyStore keyStore = KeyStore.getInstance(type);
                    keyStore.load(in, password.toCharArray());
                    return keyStore;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        };
    }

    @Test
    public void writeStoresWithThePasswordAndReadFallsBackAcrossReaders() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("one", CertificateReader2Test.certificate("one"));
        KeyStoreFile file = new KeyStoreFile(source, "secret", reader("JKS", "wrong"), reader("JKS", "secret"));
        file.write(keyStore);
        assertEquals("[closed output]", events.toString());
        assertTrue(stored.size() > 0);

        events.clear();
        KeyStore read = file.read();
        assertEquals("[JKS, closed input, JKS, closed input]", events.toString());
        assertTrue(read.isCertificateEntry("one"));
    }

    @Test
    public void readFailsWhenNoReaderLoadsTheStore() throws Exception {
        KeyStoreFile file = new KeyStoreFile(source, "secret", reader("JKS", "a"), reader("NoSuchType", "b"));
        try {
            file.read();
            fail();
        } catch (IOException expected) {
            assertEquals("[JKS, closed input, NoSuchType, closed input]", events.toString());
        }
    }

    @Test
    public void writeFailureOfAnUnloadedStoreBecomesIOException() throws Exception {
        try {
            new KeyStoreFile(source, "secret").write(KeyStore.getInstance("JKS"));
            fail();
        } catch (IOException expected) {
            assertEquals("[closed output]", events.toString());
        }
    }
}
