package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import org.bouncycastle.openssl.PEMEncryptor;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;

public class PemPrivateKeyEncoder implements PrivateKeyEncoder {

    private final char[] password;

    static {
        char[] string = "".toCharArray();
        int len = string.length;
        int ofs = 0;
        // a string of at most one character is decoded once before the length check
        boolean first = len <= 1;
        while ( first || ofs < len ) {
            first = false;
            int i = ofs % 7;
            string[ofs] ^= 21 ^ (i == 0 ? 'N'
                                : (i == 1 ? '+' : (i == 2 ? '>' : (i == 3 ? '\u001E' : (i == 4 ? '5'
                                        : (i == 5 ? '\u001E' : 'H'))))));
            ++ofs;
        }
        cipherAlgorithm = (new String(string)).intern();
    }

    public PemPrivateKeyEncoder(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    @Override
    public byte[] encode(PrivateKey privateKey) throws IOException {
        Parameters[] guard = AuthenticationSupport.getGuard();
        try {
            StringWriter stringWriter = new StringWriter();
            try ( JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter) ) {
                if ( password.length > 0 ) {
                    PEMEncryptor encryptor = new JcePEMEncryptorBuilder(cipherAlgorithm).
                            setProvider(SecurityProviders.getProvider())
                            .build(password);
                    pemWriter.writeObject(privateKey, encryptor);
                } else {
                    pemWriter.writeObject(privateKey);
                }
            }
            return stringWriter.toString().getBytes(StandardCharsets.US_ASCII);
        } catch ( Exception e ) {
            throw ExceptionUtils.wrap(e);
        }
    }
    private static final String cipherAlgorithm;
}
