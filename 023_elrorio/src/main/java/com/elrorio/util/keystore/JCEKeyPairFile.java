package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.keystore.files.KeyStoreFile;
import com.elrorio.util.keystore.files.jce.JCEKeyStoreReader;
import com.elrorio.util.serialization.FileSource;

import java.io.File;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class JCEKeyPairFile implements KeyPairImporter, KeyPairExporter {

    private String type;
    private String provider;
    private File file;
    private char[] password;
    private String alias;
    private char[] keyPassword;
    private Certificate[] certificateChain;

    public JCEKeyPairFile(String type, String provider, File file, String alias) {
        setType(type);
        setProvider(provider);
        setFile(file);
        setPassword(new char[0]);
        setAlias(alias);
        setKeyPassword(new char[0]);
    }

    public JCEKeyPairFile(String type, File file, String alias) {
        this(type, null, file, alias);
    }

    public synchronized String getType() {
        return type;
    }

    public synchronized void setType(String type) {
        Assert.isValidString(type);
        this.type = type;
    }

    public synchronized String getProvider() {
        return provider;
    }

    public synchronized void setProvider(String provider) {
        this.provider = provider;
    }

    public synchronized File getFile() {
        return file;
    }

    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public synchronized char[] getPassword() {
        return password;
    }

    public synchronized void setPassword(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    public synchronized String getAlias() {
        return alias;
    }

    public synchronized void setAlias(String alias) {
        this.alias = alias;
    }

    public synchronized char[] getKeyPassword() {
        return keyPassword;
    }

    public synchronized void setKeyPassword(char[] keyPassword) {
        Assert.notNull(keyPassword);
        this.keyPassword = keyPassword;
    }

    public synchronized Certificate[] getCertificateChain() {
        return certificateChain;
    }

    public synchronized void setCertificateChain(Certificate[] certificateChain) {
        this.certificateChain = certificateChain;
    }

    public synchronized KeyPairRecord getKeyPair() throws IOException {
        try {
            KeyStoreFile file = new KeyStoreFile(new FileSource(this.file), new String(password),
                    new JCEKeyStoreReader(type, provider));
            KeyStore keyStore = file.read();
            String alias = getAlias(keyStore);
            PrivateKey key = (PrivateKey) keyStore.getKey(alias, keyPassword);
            certificateChain = keyStore.getCertificateChain(alias);
            return new KeyPairRecord(new KeyPair(certificateChain[0].getPublicKey(), key));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public synchronized void setKeyPair(KeyPairRecord record) throws IOException {
        if (alias == null) throw new IOException(strings[1]);
        if (certificateChain == null) throw new IOException(strings[0]);
        try {
            KeyStore keyStore = KeyStoreTools.create(type, "", provider);
            keyStore.setKeyEntry(alias, record.getPrivate(), keyPassword, certificateChain);
            KeyStoreFile file = new KeyStoreFile(new FileSource(this.file), new String(password),
                    new JCEKeyStoreReader(type, provider));
            file.write(keyStore);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private String getAlias(KeyStore keyStore) throws KeyStoreException {
        if (StringTools.isValidString(alias)) return alias;
        Enumeration aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = (String) aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) return alias;
        }
        return null;
    }

    private static final String[] strings = {
            "",
            "",
    };

    // Decodes the encoded message table in place.
    static {
        int n = strings.length;
        for (int i = 0; i < n; i++)
            strings[i] = fromXorChars(toXorChars(strings[i]));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= (char) '&';
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            char k;
            switch (i % 5) {
                case 0:
                    k = 63;
                    break;
                case 1:
                    k = 72;
                    break;
                case 2:
                    k = 72;
                    break;
                case 3:
                    k = 62;
                    break;
                default:
                    k = 38;
                    break;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
