package com.elrorio.inet.ssh.util.keyreader.openssh;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import org.junit.Test;

public class KeyFactoryTest {

    private static byte[] hex(String s) {
        byte[] b = new BigInteger("10" + s, 16).toByteArray();
        return java.util.Arrays.copyOfRange(b, 1, b.length);
    }

    /** A PEM key body that OpenSSL encrypted with DES-EDE3-CBC, passphrase "secret" and DEK-Info IV 1A2B3C4D5E6F7081. */
    @Test
    public void decryptsAPemBodyEncryptedByOpenSslWithThePassphraseAndHeaderIv() throws Exception {
        CipherFactory ciphers = new CipherFactory();
        ciphers.add("DES-EDE3-CBC", "DESede/CBC/NoPadding", 24);
        Cipher cipher = ciphers.createDecipher("des-ede3-cbc", new KeyFactory("secret", hex("1A2B3C4D5E6F7081")));
        byte[] plain = cipher.doFinal(hex("0723e1938779f04548bf111da0942fa0e1d6058361b51d7a7ef07f61001ca896"));
        assertEquals("ssh-rsa private key body 32 byte", new String(plain, StandardCharsets.US_ASCII));
    }
}
