package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyStoreTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public class KeyStoreBuilder implements PrivateKeyEncoder {

    // message components
    private static final String[] messages;

    // instance components
    private String storeType;
    private String provider;
    private char[] storePassword;
    private String alias;
    private char[] keyPassword;
    private Certificate[] certificateChain;

    // factories
    public static KeyStoreBuilder createDefault() {
        return new KeyStoreBuilder(messages[5], messages[6], messages[4], new char[0]);
    }

    public static KeyStoreBuilder createWithoutProvider() {
        return new KeyStoreBuilder(messages[3], null, messages[4], new char[0]);
    }

    // ctor
    public KeyStoreBuilder(String storeType, String provider, String alias, char[] storePassword) {
        setStoreType(storeType);
        setProvider(provider);
        setStorePassword(storePassword);
        setAlias(alias);
        setKeyPassword(new char[0]);
    }

    // properties
    public synchronized void setStoreType(String storeType) {
        Assert.isValidString(storeType);
        this.storeType = storeType;
    }

    public synchronized void setProvider(String provider) {
        this.provider = provider;
    }

    public synchronized void setStorePassword(char[] password) {
        Assert.notNull(password);
        this.storePassword = password;
    }

    public synchronized void setAlias(String alias) {
        this.alias = alias;
    }

    public synchronized void setKeyPassword(char[] keyPassword) {
        Assert.notNull(keyPassword);
        this.keyPassword = keyPassword;
    }

    public synchronized void setCertificateChain(Certificate... certificateChain) {
        Assert.isTrue(certificateChain.length > 0, messages[0]);
        this.certificateChain = certificateChain;
    }

    // Impl
    public byte[] encode(PrivateKey privateKey) throws Exception {
        if (alias == null) {
            throw new IOException(messages[1]);
        }

        if (certificateChain == null) {
            throw new IOException(messages[2]);
        }

        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();

            KeyStore keyStore = KeyStoreTools.create(storeType, "", provider);
            keyStore.setKeyEntry(alias, privateKey, keyPassword, certificateChain);
            keyStore.store(outputStream, new String(storePassword).toCharArray());
            outputStream.flush();

            return outputStream.toByteArray();
        } finally {
            IOTools.close(outputStream);
        }
    }

    static {
        String[] ss = new String[7];
        ss[0] = unmaskString(unmaskChars(""));
        ss[1] = unmaskString(unmaskChars(""));
        ss[2] = unmaskString(unmaskChars(""));
        ss[3] = unmaskString(unmaskChars(""));
        ss[4] = unmaskString(unmaskChars(""));
        ss[5] = unmaskString(unmaskChars(""));
        ss[6] = unmaskString(unmaskChars(""));
        messages = ss;
    }

    // first step of decoding the masked string constants
    private static char[] unmaskChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // XORs each character with a five-value repeating mask
    private static String unmaskString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 124;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

}
