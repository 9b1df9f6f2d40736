package com.elrorio.inet.mft.subsystems.authentication.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyStoreTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public class JceFileFormat implements PrivateKeyFileFormat {

    /**
     * Creates instance of JCE file format which can format JCE keystore with
     * PrivateKey entry.
     *
     * @return instance of JCE file format.
     */
    public static JceFileFormat PKCS12() {
        return new JceFileFormat(messages[1], messages[2],
                messages[0], new char[0]);
    }

    /**
     * Creates instance of JCE file format which can format JCE keystore with
     * PrivateKey entry. Default provider is used.
     *
     * @return instance of JCE file format.
     */
    public static JceFileFormat JKS() {
        return new JceFileFormat(messages[6], null,
                messages[0], new char[0]);
    }

    /**
     * Creates new instance of JceFileFormat.
     *
     * @param type     - keystore type.
     * @param provider - provider to use
     * @param alias    - key alias to use.
     * @param password - password to use. Should not be null.
     */
    public JceFileFormat(String type, String provider,
                         String alias, char[] password) {
        setType(type);
        setProvider(provider);
        setPassword(password);
        setAlias(alias);
        setKeyPassword(new char[0]);
    }

    /**
     * Sets keystore type.
     *
     * @param type - keystore type.
     */
    public synchronized void setType(String type) {
        Assert.isValidString(type);
        this.type = type;
    }

    /**
     * Sets provider to use.
     *
     * @param provider - provider to use or <code>null</code> to use default one.
     */
    public synchronized void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Sets keystore password.
     *
     * @param password - keystore password to use. Should not be null.
     */
    public synchronized void setPassword(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    /**
     * Sets key alias.
     *
     * @param alias - key alias to use.
     */
    public synchronized void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Sets key password. Default value is an empty array.
     *
     * @param keyPassword - key password. Should not be null.
     */
    public synchronized void setKeyPassword(char[] keyPassword) {
        Assert.notNull(keyPassword);
        this.keyPassword = keyPassword;
    }

    /**
     * Sets certificate chain which belongs to private key.
     *
     * @param certificateChain - certificate chain to use. Should not be empty.
     */
    public synchronized void setCertificateChain(Certificate... certificateChain) {
        Assert.isTrue(certificateChain.length > 0, messages[3]);
        this.certificateChain = certificateChain;
    }

    /**
     * Writes private key into a keystore and returns the keystore bytes.
     * Created keystore will have 1 private key entry.
     *
     * @param privateKey - private key to write.
     * @return - keystore represented as an array of bytes.
     * @throws IOException if alias or certificate chain is not set.
     * @throws Exception   if any other error occured.
     */
    public byte[] format(PrivateKey privateKey) throws Exception {
        if (alias == null) {
            throw new IOException(messages[4]);
        }
        if (certificateChain == null) {
            throw new IOException(messages[5]);
        }
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            KeyStore keyStore = KeyStoreTools.create(type, "", provider);
            keyStore.setKeyEntry(alias, privateKey, keyPassword, certificateChain);
            keyStore.store(output, new String(password).toCharArray());
            output.flush();
            return output.toByteArray();
        } finally {
            IOTools.close(output);
        }
    }

    private String type;
    private String provider;
    private char[] password;
    private String alias;
    private char[] keyPassword;
    private Certificate[] certificateChain;


    private static final String[] messages = {
            decodeChars(toKeyedChars("")),// 0
            decodeChars(toKeyedChars("")), // 1
            decodeChars(toKeyedChars("")), // 2
            decodeChars(toKeyedChars("")),// 3
            decodeChars(toKeyedChars("")),// 4
            decodeChars(toKeyedChars("")), // 5
            decodeChars(toKeyedChars(""))// 6
    };

    /**
     * Converts passed in string to a character array. If the string has fewer
     * than two characters, its first character is XOR-ed with a fixed key.
     *
     * @param key - encoded string.
     * @return character array to be passed to {@link #decodeChars(char[])}.
     */
    private static char[] toKeyedChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    /**
     * Decodes the array in place by XOR-ing each character with a key chosen by
     * its position and returns the interned result.
     *
     * @param chars - keyed character array. This is exactly what's returned by
     *              {@link #toKeyedChars(String)}.
     * @return - decoded string.
     */
    private static String decodeChars(char[] chars) {
        for (int s = 0, len = chars.length; s < len; s++) {
            int key;
            switch (s % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 8;
            }
            chars[s] ^= key;
        }
        return new String(chars).intern();
    }

}
