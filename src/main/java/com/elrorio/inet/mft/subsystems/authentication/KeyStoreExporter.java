package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyStoreTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public class KeyStoreExporter implements PrivateKeyEncoder {

    private static final String[] messages = new String[]{z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z("")), z(z(""))};

    private String alias;
    private String provider;
    private char[] storePassword;
    private String keyAlias;
    private char[] keyPassword;
    private Certificate[] certificateChain;

    public static KeyStoreExporter createDefault() {
        return new KeyStoreExporter(messages[1], messages[0], messages[2], new char[0]);
    }

    public static KeyStoreExporter createWithoutProvider() {
        return new KeyStoreExporter(messages[4], null, messages[2], new char[0]);
    }

    public KeyStoreExporter(String alias, String provider, String alias2, char[] password) {
        setAlias(alias);
        setProvider(provider);
        setStorePassword(password);
        setKeyAlias(alias2);
        setKeyPassword(new char[0]);
    }

    public synchronized void setAlias(String alias) {
        Assert.isValidString(alias);
        this.alias = alias;
    }

    public synchronized void setProvider(String provider) {
        this.provider = provider;
    }

    public synchronized void setStorePassword(char[] password) {
        Assert.notNull(password);
        storePassword = password;
    }

    public synchronized void setKeyAlias(String alias) {
        keyAlias = alias;
    }

    public synchronized void setKeyPassword(char[] password) {
        Assert.notNull(password);
        keyPassword = password;
    }

    public synchronized void setCertificateChain(Certificate... chain) {
        Assert.isTrue(chain.length > 0, messages[3]);
        certificateChain = chain;
    }

    public byte[] encode(PrivateKey key) throws Exception {
        if (keyAlias == null) {
            throw new IOException(messages[6]);
        } else if (certificateChain == null) {
            throw new IOException(messages[5]);
        } else {
            ByteArrayOutputStream output = null;

            try {
                output = new ByteArrayOutputStream();
                KeyStore store = KeyStoreTools.create(alias, "", provider);
                store.setKeyEntry(keyAlias, key, keyPassword, certificateChain);
                store.store(output, new String(storePassword).toCharArray());
                output.flush();
                return output.toByteArray();
            } finally {
                IOTools.close(output);
            }
        }
    }

    // XOR-decodes an obfuscated string constant.
    private static char[] z(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String z(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
