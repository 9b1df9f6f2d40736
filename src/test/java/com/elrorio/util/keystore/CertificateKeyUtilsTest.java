package com.elrorio.util.keystore;

import static org.junit.Assert.assertEquals;

import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CertificateKeyUtilsTest {

    @Test
    public void measuresRsaByModulusDsaByPrimeAndEcByFieldSize() throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(1024);
        assertEquals(1024, CertificateKeyUtils.keySize(rsa.generateKeyPair().getPublic()));

        KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA");
        dsa.initialize(2048);
        assertEquals(2048, CertificateKeyUtils.keySize(dsa.generateKeyPair().getPrivate()));

        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        ec.initialize(new ECGenParameterSpec("secp384r1"));
        assertEquals(384, CertificateKeyUtils.keySize(ec.generateKeyPair().getPublic()));

        assertEquals(0, CertificateKeyUtils.keySize(new SecretKeySpec(new byte[16], "AES")));
    }
}
