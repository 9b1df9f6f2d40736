package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.ExceptionUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import org.bouncycastle.openssl.PEMEncryptor;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;

public class PemKeyEncoder implements KeyEncoder {

    private final char[] password;

    private static final String encryptionAlgorithm;

    public PemKeyEncoder(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    @Override public byte[] encode(PrivateKey key) throws IOException {
        int[] flags = CertificateSettings.getFlags();
        try {
            StringWriter w = new StringWriter();
            try (PEMWriter writer = new PEMWriter(w)) {
                if (password.length > 0) {
                    PEMEncryptor encryptor = new JcePEMEncryptorBuilder(encryptionAlgorithm)
                            .setProvider(SecurityProviders.provider()).build(password);
                    writer.writeObject(key, encryptor);
                } else {
                    writer.writeObject(key);
                }
            }
            return w.toString().getBytes(StandardCharsets.US_ASCII);
        } catch (Exception e) {
            throw ExceptionUtils.wrap(e);
        }
    }

    static {
        // decodes the encryption algorithm name
        char[] cs = "".toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0: mask = 77; break;
                case 1: mask = 7; break;
                case 2: mask = 75; break;
                case 3: mask = 127; break;
                case 4: mask = 114; break;
                case 5: mask = 119; break;
                default: mask = 50; break;
            }
            cs[position] = (char) (cs[position] ^ (85 ^ mask));
            position++;
        } while (position < cs.length);
        encryptionAlgorithm = new String(cs).intern();
    }
}
