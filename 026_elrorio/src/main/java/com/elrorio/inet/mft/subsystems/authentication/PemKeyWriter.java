package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.Exceptions;
import com.elrorio.util.SecurityUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import org.bouncycastle.openssl.PEMEncryptor;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;

public class PemKeyWriter implements PemEncoder {

    private final char[] password;

    public PemKeyWriter(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    @Override
    public byte[] encode(PrivateKey privateKey) throws IOException {
        int flag = CertificateSpec.getControlFlag();
        try {
            StringWriter stringWriter = new StringWriter();
            try (JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter)) {
                if (password.length > 0) {
                    PEMEncryptor encryptor = new JcePEMEncryptorBuilder(encryptionAlgorithm).setProvider(SecurityUtils.getProvider()).build(password);
                    pemWriter.writeObject(privateKey, encryptor);
                }
                if (password.length == 0) {
                    pemWriter.writeObject(privateKey);
                }
            }
            return stringWriter.toString().getBytes(StandardCharsets.US_ASCII);
        } catch (Exception ex) {
            throw Exceptions.wrap(ex);
        }
    }


    private static final String encryptionAlgorithm;

    // The algorithm name is stored masked and decoded at class load.
    static {
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            chars[j] = (char) (chars[j] ^ (25 ^ mask(j)));
        } while (++j < chars.length);
        encryptionAlgorithm = new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 11;
            case 1:
                return 86;
            case 2:
                return 119;
            case 3:
                return 44;
            case 4:
                return 29;
            case 5:
                return 123;
            default:
                return 74;
        }
    }
}
