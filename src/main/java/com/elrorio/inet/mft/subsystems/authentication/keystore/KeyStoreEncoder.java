package com.elrorio.inet.mft.subsystems.authentication.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyStoreTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Encodes a private key together with its certificate chain into a keystore.
 * Use the {@link #createWithProvider()} and {@link #createWithDefaultProvider()} methods to conveniently create
 * preconfigured encoders.
 *
 * @see #createWithProvider
 * @see #createWithDefaultProvider
 */
public class KeyStoreEncoder implements PrivateKeyEncoder {

    private String keystoreType;
    private String keystoreProvider;
    private char[] storePassword;
    private String alias;
    private char[] keyPassword;
    private Certificate[] certificateChain;

    private static final String labels[] = {
        decodeChars(decodeString("")),
        decodeChars(decodeString("")),
        decodeChars(decodeString("")),
        decodeChars(decodeString("")),
        decodeChars(decodeString("")),
        decodeChars(decodeString("")),
        decodeChars(decodeString(""))
    };

    /**
     * Creates an encoder with a preset keystore type and security provider.
     *
     * @return New KeyStoreEncoder instance with an explicit provider and no password.
     */
    public static KeyStoreEncoder createWithProvider() {
        return new KeyStoreEncoder(labels[5], labels[4], labels[1], new char[0]);
    }

    /**
     * Creates an encoder with a preset keystore type and no explicit security provider.
     *
     * @return New KeyStoreEncoder instance with no provider set and no password.
     */
    public static KeyStoreEncoder createWithDefaultProvider() {
        return new KeyStoreEncoder(labels[0], null, labels[1], new char[0]);
    }

    public KeyStoreEncoder(String keystoreType, String keystoreProvider, String alias, char[] storePassword) {
        setKeystoreType(keystoreType);
        setKeystoreProvider(keystoreProvider);
        setStorePassword(storePassword);
        setAlias(alias);
        setKeyPassword(new char[0]);
    }

    /**
     * Sets the keystore type to use when creating a KeyStore.
     *
     * @param keystoreType Type, which identifies the keystore format for KeyStore creation.
     * @see KeyStore#getInstance(String)
     * @see KeyStore#getInstance(String, String)
     */
    public synchronized void setKeystoreType(String keystoreType) {
        Assert.isValidString(keystoreType);
        this.keystoreType = keystoreType;
    }

    /**
     * Sets the security provider to use when creating a KeyStore for the given {@link #setKeystoreType(String) keystore type}.
     *
     * @param provider The name of the security provider.
     * @see #setKeystoreType(String)
     * @see KeyStore#getInstance(String, String)
     */
    public synchronized void setKeystoreProvider(String provider) {
        keystoreProvider = provider;
    }

    /**
     * Sets the password protecting the keystore file.
     *
     * @param storePassword Character representation of the store password.
     * @see KeyStore#store
     */
    public synchronized void setStorePassword(char[] storePassword) {
        Assert.notNull(storePassword);
        this.storePassword = storePassword;
    }

    /**
     * Sets the alias under which to store the private key.
     *
     * @param alias The alias under which to store the private key.
     * @see KeyStore#setKeyEntry
     */
    public synchronized void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Sets the password protecting the key entry in the key store.
     *
     * @param keyPassword Character representation of the key password.
     * @see KeyStore#setKeyEntry
     */
    public synchronized void setKeyPassword(char[] keyPassword) {
        Assert.notNull(keyPassword);
        this.keyPassword = keyPassword;
    }

    /**
     * Sets the certificate chain corresponding to the private key.
     *
     * @param certificateChain Varargs array of certificates assigned to the private key.
     */
    public synchronized void setCertificateChain(Certificate... certificateChain) {
        Assert.isTrue(certificateChain.length > 0, labels[6]);
        this.certificateChain = certificateChain;
    }

    /**
     * Encodes an instance of a private key to a byte array.
     *
     * @param privateKey The private key to encode.
     * @return Encoded data.
     * @throws Exception Thrown if exception thrown creating/storing to keystore.
     * @see #setAlias(String)
     * @see #setCertificateChain(Certificate...)
     */
    public byte[] encode(PrivateKey privateKey) throws Exception {
        if (alias == null) {
            throw new IOException(labels[3]);
        }

        if (certificateChain == null) {
            throw new IOException(labels[2]);
        }

        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            KeyStore keyStore = KeyStoreTools.create(keystoreType, "", keystoreProvider);
            keyStore.setKeyEntry(alias, privateKey, keyPassword, certificateChain);
            keyStore.store(out, new String(storePassword).toCharArray());
            out.flush();
            return out.toByteArray();
        } finally {
            IOTools.close(out);
        }
    }

    private static char[] decodeString(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
