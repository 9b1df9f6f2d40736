package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.SecurityProviders;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import org.bouncycastle.openssl.PEMEncryptor;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;

public class PemPrivateKeyWriter implements PrivateKeyWriter {

    private static final String encryptionAlgorithm;

    static {
        // decodes the encoded algorithm name
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (11 ^ mask));
            index++;
        } while (index < chars.length);
        encryptionAlgorithm = new String(chars).intern();
    }

    private final char[] password;

    public PemPrivateKeyWriter(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    @Override
    public byte[] toPem(PrivateKey privateKey) throws IOException {
        String marker = CertificateParameters.getMarker();
        try {
            StringWriter strWriter = new StringWriter();
            try (JcaPEMWriter writer = new JcaPEMWriter(strWriter)) {
                if (0 < password.length) {
                    PEMEncryptor encryptor = new JcePEMEncryptorBuilder(encryptionAlgorithm)
                            .setProvider(SecurityProviders.getProvider())
                            .build(password);
                    writer.writeObject(privateKey, encryptor);
                } else {
                    writer.writeObject(privateKey);
                }
            }
            return strWriter.toString()
                    .getBytes(StandardCharsets.US_ASCII);
        } catch (Exception exception) {
            throw ExceptionUtils.toIOException(exception);
        }
    }
}
