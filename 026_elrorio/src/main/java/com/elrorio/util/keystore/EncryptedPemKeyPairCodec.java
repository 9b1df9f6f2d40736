package com.elrorio.util.keystore;

import com.elrorio.util.ExceptionWrapper;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.StringUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;

import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMEncryptor;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;

/**
 * Reads/writes a PEM-encoded keypair, optionally protected with a password.
 */
public class EncryptedPemKeyPairCodec implements DataCodec<KeyPair> {

    private final String password;
    private static final String encryptionAlgorithm = decode("".toCharArray());

    /**
     * Loads a key pair from PEM format, decrypting it with the specified password if it is encrypted.
     *
     * @param inputStream input stream to read from
     * @param password    password to decrypt the keypair with
     * @return key pair
     * @throws IOException IO error while loading the key pair
     */
    public static KeyPair readEncryptedKeyPair(InputStream inputStream, String password) throws IOException {
        PEMParser pemParser = null;
        try {
            pemParser = new PEMParser(new InputStreamReader(inputStream, StandardCharsets.US_ASCII));
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider(SecurityProviders.getDefaultProvider());
            Object parsed = pemParser.readObject();
            return (parsed instanceof PEMKeyPair)
                    ? converter.getKeyPair((PEMKeyPair) parsed)
                    : converter.getKeyPair(((PEMEncryptedKeyPair) parsed).decryptKeyPair(
                    new JcePEMDecryptorProviderBuilder().setProvider(SecurityProviders.getDefaultProvider()).build(password.toCharArray())
            ));
        } catch (Exception e) {
            throw StreamCloser.wrap(e);
        }
    }

    /**
     * Saves the private key of a key pair in PEM format, encrypted with the specified password
     * when one is given.
     *
     * @param pair         key pair
     * @param password     password to encrypt the keypair with
     * @param outputStream output stream to write to
     * @throws IOException IO error while saving the key pair
     */
    public static void writeEncryptedKeyPair(KeyPair pair, String password, OutputStream outputStream) throws IOException {
        try {
            StringWriter stringWriter = new StringWriter();
            try (JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter)) {
                PrivateKey privateKey = pair.getPrivate();
                if (StringUtils.hasText(password)) {
                    PEMEncryptor pemEncryptor = new JcePEMEncryptorBuilder(encryptionAlgorithm)
                            .setProvider(SecurityProviders.getDefaultProvider()).build(password.toCharArray());
                    pemWriter.writeObject(privateKey, pemEncryptor);
                } else {
                    pemWriter.writeObject(privateKey);
                }
            }
            outputStream.write(stringWriter.toString().getBytes(StandardCharsets.US_ASCII));
            outputStream.flush();
        } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    public EncryptedPemKeyPairCodec(String password) {
        this.password = password;
    }

    @Override
    public KeyPair read(InputStream inputStream) throws IOException {
        return readEncryptedKeyPair(inputStream, password);
    }

    @Override
    public void write(KeyPair data, OutputStream outputStream) throws IOException {
        writeEncryptedKeyPair(data, password, outputStream);
    }

    // Decodes a string constant stored in XOR-masked form.
    private static String decode(char[] chars) {
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (34 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
