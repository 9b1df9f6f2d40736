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
 * Java Cryptography Extension key store private key format (JKS, PKCS12).
 */
public class JceFileFormat implements PrivateKeyFileFormat {

    private String          type;
    private String          provider;
    private char[]        password;
    private String          alias;
    private char[]     keyPassword; 
    private Certificate[] certificateChain;

    private static final String[] strings = new String[] { decode(toChars("")),
                                                           decode(toChars("")),
                                                           decode(toChars("")),
                                                           decode(toChars("")),
                                                           decode(toChars("")),
                                                           decode(toChars("")),
                                                           decode(toChars("")) };

    public static JceFileFormat PKCS12() {
        return new JceFileFormat(strings[3], strings[5], strings[4], new char[0]);
    }

    public static JceFileFormat JKS() {
        return new JceFileFormat(strings[6], null, strings[4], new char[0]);
    }

    public JceFileFormat(String type, String provider, String alias, char[] password) {
        setType(type);
        setProvider(provider);
        setPassword(password);
        setAlias(alias);
        setKeyPassword(new char[0]);
    }

    public synchronized void setType(String type) {
        Assert.isValidString(type);
        this.type = type;
    }

    public synchronized void setProvider(String provider) {
        this.provider = provider;
    }

    public synchronized void setPassword(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    public synchronized void setAlias(String alias) {
        this.alias = alias;
    }

    public synchronized void setKeyPassword(char[] keyPassword) {
        Assert.notNull(keyPassword);
        this.keyPassword = keyPassword;
    }

    public synchronized void setCertificateChain(Certificate ... certificateChain) {
        Assert.isTrue(certificateChain.length > 0, strings[0]);
        this.certificateChain = certificateChain;
    }

    public byte[] format(PrivateKey privateKey) throws Exception {
        if (alias == null) {
            throw new IOException(strings[1]);
        }
        if (certificateChain == null) {
            throw new IOException(strings[2]);
        }
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            KeyStore keyStore = KeyStoreTools.create(type, "", provider);
            keyStore.setKeyEntry(alias, privateKey, keyPassword, certificateChain);
            keyStore.store(os, new String(password).toCharArray());
            os.flush();
            return os.toByteArray();
        }
        finally {
            IOTools.close(os);
        }
    }

    private static char[] toChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '0';
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            switch (i % 5) {
                case 0  : chars[i] ^= 17  ; break;
                case 1  : chars[i] ^= '+' ; break;
                case 2  : chars[i] ^= 14  ; break;
                case 3  : chars[i] ^= 'h' ; break;
                default : chars[i] ^= '0' ; break;
            }
        }
        return new String(chars).intern();
    }
}
