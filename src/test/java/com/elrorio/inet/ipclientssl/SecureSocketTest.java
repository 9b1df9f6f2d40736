package com.elrorio.inet.ipclientssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecureSocketTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File emptyStore(String type, String password) throws Exception {
        KeyStore store = KeyStore.getInstance(type);
        store.load(null, null);
        File file = folder.newFile(type + ".ks");
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, password.toCharArray());
        }
        return file;
    }

    @Test
    public void loadsTrustAndKeyManagersAndFallsBackToJksType() throws Exception {
        SecureSocket secure = new SecureSocket(null, null);
        assertNull(secure.trustManagers);

        secure.setServerCertificates(emptyStore("JKS", "trust").getPath(), "trust", null);
        assertEquals("jks", secure.serverStoreType);
        assertTrue(secure.trustManagers[0] instanceof X509TrustManager);

        secure.setClientCertificates(emptyStore("PKCS12", "client").getPath(), "client", "PKCS12");
        assertEquals("PKCS12", secure.clientStoreType);
        assertNotNull(secure.keyManagers);

        SSLContext context = secure.getContext();
        assertEquals("TLS", context.getProtocol());
        assertNotNull(context.getSocketFactory());
    }

    @Test
    public void rejectsEmptyFileNameAndWrongPassword() throws Exception {
        SecureSocket secure = new SecureSocket(null, null);
        try {
            secure.setClientCertificates("", "pw");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            secure.setServerCertificates(emptyStore("JKS", "right").getPath(), "wrong");
            fail();
        } catch (IOException expected) {
        }
        assertNull(secure.trustManagers);
    }

    @Test
    public void trustAllManagerAcceptsAnyChain() throws Exception {
        X509TrustManager manager = (X509TrustManager) SecureSocket.getTrustAllManagers()[0];
        manager.checkServerTrusted(new java.security.cert.X509Certificate[0], "RSA");
        manager.checkClientTrusted(null, "RSA");
        assertEquals(0, manager.getAcceptedIssuers().length);
    }
}
