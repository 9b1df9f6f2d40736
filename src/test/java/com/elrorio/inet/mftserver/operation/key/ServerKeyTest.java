package com.elrorio.inet.mftserver.operation.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.util.keystore.CertificateUtils2Test;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.Test;

public class ServerKeyTest {

    @Test
    public void takesThePublicKeyFromTheCertificateAndIsExpiredWhenItsCertificateIs() throws Exception {
        KeyPair keys = CertificateUtils2Test.rsa(1024);
        long day = 86400000L;
        X509Certificate valid = CertificateUtils2Test.certificate("CN=host", keys.getPrivate(), "CN=host", keys,
                new Date(System.currentTimeMillis() + day));
        X509Certificate old = CertificateUtils2Test.certificate("CN=host", keys.getPrivate(), "CN=host", keys,
                new Date(System.currentTimeMillis() - day));

        ServerKey key = new ServerKey("ftps", keys.getPrivate(), false, "example", valid);
        assertEquals(keys.getPublic(), key.asKeyPair().getPublic());
        assertEquals(1024, key.length());
        assertEquals("RSA", key.algorithm());
        assertFalse(key.expired());

        assertTrue(new ServerKey("ftps", keys.getPrivate(), false, "example", old).expired());
        // without a certificate there is nothing valid: expired, and the size comes from the private key
        ServerKey bare = new ServerKey("ssh", keys.getPrivate(), false, null);
        assertTrue(bare.expired());
        assertEquals(1024, bare.length());
    }
}
