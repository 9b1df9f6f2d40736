package com.elrorio.inet.mft.subsystems.authentication.keystore;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Base64;

import org.junit.Test;

public class PemKeyEncoderRulesTest {

    /** The Base64 body of a PEM block, without its BEGIN/END lines. */
    private static byte[] body(byte[] pem) {
        StringBuilder base64 = new StringBuilder();
        for (String line : new String(pem, StandardCharsets.US_ASCII).split("\\r?\\n")) {
            if (!line.startsWith("-----")) {
                base64.append(line.trim());
            }
        }
        return Base64.getDecoder().decode(base64.toString());
    }

    @Test
    public void withoutAPasswordTheKeyIsWrittenInTheClearAsPkcs1() throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(1024);
        RSAPrivateCrtKey rsaKey = (RSAPrivateCrtKey) rsa.generateKeyPair().getPrivate();
        KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA");
        dsa.initialize(1024);
        DSAPrivateKey dsaKey = (DSAPrivateKey) dsa.generateKeyPair().getPrivate();

        PemKeyEncoder encoder = new PemKeyEncoder(new char[0]);
        assertArrayEquals(PemKeyEncoder.extractRsaPkcs1(rsaKey), body(encoder.encode(rsaKey)));
        assertArrayEquals(PemKeyEncoder.extractDsaPkcs1(dsaKey), body(encoder.encode(dsaKey)));
    }
}
