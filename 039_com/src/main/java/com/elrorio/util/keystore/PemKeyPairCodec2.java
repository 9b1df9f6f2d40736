package com.elrorio.util.keystore;

import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;

import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMEncryptor;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;

public class PemKeyPairCodec2 implements DataCodec<KeyPair> {
    private final String passphrase;
    private static final String cipherName;

    public static KeyPair readKeyPair(InputStream inputStream, String passphrase) throws IOException {
        try {
            PEMParser r = new PEMParser(new InputStreamReader(inputStream, StandardCharsets.US_ASCII));
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider(SecurityProviders.current());
            Object keyPair = r.readObject();
            if(keyPair instanceof PEMKeyPair) {
                PEMKeyPair k = (PEMKeyPair) keyPair;
                return converter.getKeyPair(k);
            } else {
                PEMEncryptedKeyPair k = (PEMEncryptedKeyPair) keyPair;
                PEMDecryptorProvider decryptor = new JcePEMDecryptorProviderBuilder().setProvider(SecurityProviders.current()).build(passphrase.toCharArray());
                return converter.getKeyPair(k.decryptKeyPair(decryptor));
            }
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    public static void writeKeyPair(KeyPair keyPair, String passphrase, OutputStream outputStream) throws IOException {
        boolean flag = KeyPairRecord.getFlag();
        try {
            StringWriter stringWriter = new StringWriter();
            try (JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter)) {
                PrivateKey privateKey = keyPair.getPrivate();
                if (StringUtils.isNotBlank(passphrase)) {
                    PEMEncryptor pemEncryptor = new JcePEMEncryptorBuilder(cipherName)
                            .setProvider(SecurityProviders.current()).build(passphrase.toCharArray());
                    pemWriter.writeObject(privateKey, pemEncryptor);
                } else {
                    pemWriter.writeObject(privateKey);
                }
            }
            outputStream.write(stringWriter.toString().getBytes(StandardCharsets.US_ASCII));
            outputStream.flush();
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public PemKeyPairCodec2(String passphrase) {
        this.passphrase = passphrase;
    }

    @Override
    public KeyPair read(InputStream inputStream) throws IOException {
        return readKeyPair(inputStream, passphrase);
    }

    @Override
    public void write(KeyPair keyPair, OutputStream outputStream) throws IOException {
        writeKeyPair(keyPair, passphrase, outputStream);
    }

    static {
        // decodes the obfuscated cipher name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 40;
                    break;
                case 4:
                    key = 127;
                    break;
                case 5:
                    key = 109;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (49 ^ key));
        }
        cipherName = new String(chars).intern();
    }
}
