package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.CallableExecutor;
import com.elrorio.util.Exceptions;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import org.bouncycastle.openssl.PEMEncryptor;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;

/** PEM encoder for private keys. */
public class PemKeyEncoder implements PrivateKeyEncoder {
    private final char[] password;

    /**
     * Creates key encoder to encode with password. If the password is empty, the private key will be encoded without encryption.
     *
     * @param password password
     */
    public PemKeyEncoder(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    @Override
    public byte[] encodePrivateKey(PrivateKey key) throws IOException {
        try {
            StringWriter stringWriter = new StringWriter();
            try (JcaPEMWriter target = new JcaPEMWriter(stringWriter)) {
                if (password.length > 0) {
                    PEMEncryptor encryptor = new JcePEMEncryptorBuilder(ENCRYPTION_ALGORITHM).setProvider(CallableExecutor.getProvider()).build(password);
                    target.writeObject(key, encryptor);
                } else {
                    target.writeObject(key);
                }
            }
            return stringWriter.toString().getBytes(StandardCharsets.US_ASCII);
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    private static final String ENCRYPTION_ALGORITHM;

    static {
        char[] chars = "".toCharArray();
        int[] key = {9, 49, 113, 121, 113, 49, 111};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (95 ^ key[i % 7]));
        }
        ENCRYPTION_ALGORITHM = new String(chars).intern();
    }
}
