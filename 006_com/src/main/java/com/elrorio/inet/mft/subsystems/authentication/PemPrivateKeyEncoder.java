package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.ThrowableUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import org.bouncycastle.openssl.PEMEncryptor;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;

public class PemPrivateKeyEncoder implements PrivateKeyEncoder {

    private final char[] password;

    public PemPrivateKeyEncoder(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    @Override
    public byte[] encode(PrivateKey privateKey) throws IOException {
        try {
            boolean flag = CertificateParameters.isSecondaryFlagSet();
            StringWriter stringWriter = new StringWriter();
            try (JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter)) {
                if (password.length > 0) {
                    PEMEncryptor pemEnc = new JcePEMEncryptorBuilder(ENCRYPTION_ALGORITHM)
                            .setProvider(ProviderSource.getProvider())
                            .build(password);
                    pemWriter.writeObject(privateKey, pemEnc);
                } else {
                    pemWriter.writeObject(privateKey);
                }
            }
            return stringWriter.toString().getBytes(StandardCharsets.US_ASCII);
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    private static Throwable passThrough(Throwable e) {
        return e;
    }

    private static final String ENCRYPTION_ALGORITHM;

    // Decodes the PEM encryption algorithm name.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int k = 0;
        int end = charCount;
        char[] chars1 = chars;
        int key = 60;
        int looping;
        if (charCount <= 1) {
            looping = 0;
        } else {
            looping = 1;
        }
        while (true) {
            if (looping == 0) {
                int keyCopy = key;
                char[] chars2 = chars1;
                int idx = k;
                while (true) {
                    char[] chars3 = chars2;
                    int idxCopy = idx;
                    int keyX = keyCopy;
                    char ch = chars2[idx];
                    int mask;
                    switch (k % 7) {
                        case 0:
                            mask = 53;
                            break;
                        case 1:
                            mask = 14;
                            break;
                        case 2:
                            mask = 81;
                            break;
                        case 3:
                            mask = 49;
                            break;
                        case 4:
                            mask = 79;
                            break;
                        case 5:
                            mask = 3;
                            break;
                        default:
                            mask = 50;
                            break;
                    }
                    chars3[idxCopy] = (char) (ch ^ (keyX ^ mask));
                    k++;
                    if (key != 0) {
                        break;
                    }
                    keyCopy = key;
                    chars2 = chars1;
                    idx = key;
                }
                looping = 1;
                continue;
            }
            int endCopy = end;
            char[] chars2 = chars1;
            int idx = key;
            end = endCopy;
            if (endCopy <= k) {
                String literal = new String(chars1).intern();
                int endSnapshot = end;
                ENCRYPTION_ALGORITHM = literal;
                break;
            }
            looping = 0;
        }
    }
}
