package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.KeyStoreTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Event;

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
    private static final String[] strings;
    static {
        String[] values = new String[2];
        values[0] = decodeString(encodeChars(""));
        values[1] = decodeString(encodeChars(""));
        strings = values;
    }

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

        int counter = KeyPairRecord.flag;
        KeyPairRecord objKeyPairRecord;
        try {
            KeyStore objKeyStore = KeyStoreTools.load(file.getAbsolutePath(), password, type, provider);
            String sAlias = getAlias(objKeyStore);
            PrivateKey objPrivateKey = (PrivateKey)objKeyStore.getKey(sAlias, keyPassword);
            certificateChain = objKeyStore.getCertificateChain(sAlias);
            objKeyPairRecord = new KeyPairRecord(new KeyPair(certificateChain[0].getPublicKey(), objPrivateKey));
        } catch (Exception objException) {
            throw new IOException(objException.getMessage());
        }
        if (Event.flag != 0) {
            counter++;
            KeyPairRecord.flag = counter;
        }
        return objKeyPairRecord;
    }

    public synchronized void setKeyPair(KeyPairRecord objKeyPair) throws IOException {

        if (alias == null) {
            throw new IOException(strings[0]);
        }
        if (certificateChain == null) {
            throw new IOException(strings[1]);
        }
        KeyStore objKeyStore = KeyStoreTools.createNew(type, provider);
        try {
            objKeyStore.setKeyEntry(alias, objKeyPair.getPrivate(), keyPassword, certificateChain);
            KeyStoreTools.store(objKeyStore, file.getAbsolutePath(), password);
        } catch (Exception objException) {
            throw new IOException(objException.getMessage());
        }
    }

    private String getAlias(KeyStore objKeyStore) throws KeyStoreException {

        int counter = KeyPairRecord.flag;
        if (StringTools.isValidString(alias)) {
            return alias;
        }

        for (Enumeration aliases = objKeyStore.aliases(); aliases.hasMoreElements();) {
            String sAlias = (String)aliases.nextElement();
            if (objKeyStore.isKeyEntry(sAlias)) {
                return sAlias;
            }
            if (counter != 0) {
                break;
            }
        }
        return null;
    }

    private static char[] encodeChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] = (char)(cc[0] ^ 0x54);
        }
        return cc;
    }

    // Unmasks the characters with a repeating five-value XOR key.
    private static String decodeString(final char[] cc) {
        for (int i = 0, len = cc.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 84;
                    break;
            }
            cc[i] = (char)(cc[i] ^ key);
        }
        return new String(cc).intern();
    }

}
