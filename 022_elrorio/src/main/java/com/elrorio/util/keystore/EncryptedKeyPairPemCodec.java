/*
 * Reads and writes a key pair as PEM text through Bouncy Castle, optionally protected by a
 * password. readKeyPair accepts either a plain or an encrypted PEM key pair and decrypts the
 * latter with the password. writeKeyPair writes the private key, encrypting it with the cipher
 * named by cipherName when the password has text. The instance methods apply the one password
 * captured at construction to both directions, and both static methods take their JCA provider
 * from SecurityProviders.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.SecurityProviders;
import com.elrorio.util.Exceptions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Strings;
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

public class EncryptedKeyPairPemCodec implements DataCodec<KeyPair> {

    /**
     * Cipher algorithm name handed to JcePEMEncryptorBuilder, produced once by decode when the
     * class loads.
     */
    private static final String cipherName = decode("");

    /**
     * Each character is XORed with 47 XOR a key chosen by its position modulo 7. Positions 0 and 7
     * share the case 0 key, and position 8 uses the case 1 key. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (47 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static KeyPair readKeyPair(InputStream input, String password) throws IOException {
        try {
            // Only the first PEM object in the stream is read.
            PEMParser pemParser = new PEMParser(new InputStreamReader(input, StandardCharsets.US_ASCII));
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider(SecurityProviders.getProvider());
            Object object = pemParser.readObject();
            if (object instanceof PEMKeyPair) {
                return converter.getKeyPair((PEMKeyPair)object);
            }
            // A null from an input with no PEM object passes this cast and then fails at
            // decryptKeyPair. Any other object type fails the cast. A null password fails at
            // toCharArray. The catch turns each of these into an IOException.
            PEMEncryptedKeyPair ckp = (PEMEncryptedKeyPair) object;
            JcePEMDecryptorProviderBuilder jpdpb = new JcePEMDecryptorProviderBuilder().setProvider(SecurityProviders.getProvider());
            PEMDecryptorProvider decProv = jpdpb.build(password.toCharArray());
            return converter.getKeyPair(ckp.decryptKeyPair(decProv));
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    public static void writeKeyPair(KeyPair keyPair, String password, OutputStream output) throws IOException {
        int[] flags = KeyPairRecord.getFlags();
        try {
            StringWriter stringWriter = new StringWriter();
            // Only the private key is given to the writer; the public key of keyPair is not
            // written on its own.
            PrivateKey privateKey = keyPair.getPrivate();
            // Try-with-resources closes the writer before stringWriter is read below, and closing
            // pushes its buffered PEM text into stringWriter, so this order must stay.
            try (JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter)) {
                // When the password has no text, the key is written as plain PEM with no
                // encryption.
                if (Strings.hasText(password)) {
                    JcePEMEncryptorBuilder jpeb = new JcePEMEncryptorBuilder(cipherName).setProvider(SecurityProviders.getProvider());
                    PEMEncryptor pemEncryptor = jpeb.build(password.toCharArray());
                    pemWriter.writeObject(privateKey, pemEncryptor);
                } else {
                    pemWriter.writeObject(privateKey);
                }
            }
            output.write(stringWriter.toString().getBytes(StandardCharsets.US_ASCII));
            output.flush();
        } catch (Exception e) {
            // Write errors go through Exceptions.wrap, while readKeyPair uses
            // StreamUtils.toIOException instead.
            throw Exceptions.wrap(e);
        }
    }

    private final String password;

    /**
     * The same password serves both read and write, so one instance round-trips only keys
     * protected with it.
     */
    public EncryptedKeyPairPemCodec(String password) {
        this.password = password;
    }

    @Override
    public KeyPair read(InputStream stream) throws IOException {
        return readKeyPair(stream, password);
    }

    @Override
    public void write(KeyPair value, OutputStream stream) throws IOException {
        writeKeyPair(value, password, stream);
    }
}
