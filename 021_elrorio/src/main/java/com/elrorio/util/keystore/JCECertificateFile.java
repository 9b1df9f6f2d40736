package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.KeyStoreTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class JCECertificateFile implements CertificateImporter, CertificateExporter {

    private String type;
    private String provider;
    private File file;
    private char[] password;
    private String alias;
    private static final String[] strings;
    static {
        String[] values = new String[2];
        values[0] = decodeString(encodeChars(""));
        values[1] = decodeString(encodeChars(""));
        strings = values;
    }

    public JCECertificateFile(String type, String provider, File file, String alias) {
        setType(type);
        setProvider(provider);
        setFile(file);
        setPassword(new char[0]);
        setAlias(alias);
    }

    public JCECertificateFile(String type, File file, String alias) {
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

    public synchronized CertificateRecord getCertificate() throws IOException {
        try {
            KeyStore objKeyStore = KeyStoreTools.load(file.getAbsolutePath(), password, type, provider);
            Certificate objCertificate = getCertificate(objKeyStore);
            if (objCertificate == null) {
                throw new IOException(strings[1]);
            }
            return new CertificateRecord(objCertificate);
        } catch (Exception objException) {
            throw new IOException(objException.getMessage());
        }
    }

    public synchronized void setCertificate(CertificateRecord objCertificate) throws IOException {

        KeyStore objKeyStore = KeyStoreTools.createNew(type, provider);
        if (alias == null) {
            throw new IOException(strings[0]);
        }
        try {
            objKeyStore.setCertificateEntry(alias, objCertificate.getCertificate());
            KeyStoreTools.store(objKeyStore, file.getAbsolutePath(), password);
        } catch (Exception ex) {
            throw new IOException(ex.getMessage());
        }
    }

    private Certificate getCertificate(KeyStore objKeyStore) throws KeyStoreException {

        int counter = KeyPairRecord.flag;
        if (StringTools.isValidString(alias)) {
            return objKeyStore.getCertificate(alias);
        }
        for (Enumeration aliases = objKeyStore.aliases(); aliases.hasMoreElements();) {
            Certificate objCertificate = objKeyStore.getCertificate((String)aliases.nextElement());
            if (objCertificate != null) {
                return objCertificate;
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
            cc[0] = (char)(cc[0] ^ 0x51);
        }
        return cc;
    }

    // Unmasks the characters with a repeating five-value XOR key.
    private static String decodeString(final char[] cc) {
        for (int i = 0, len = cc.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 81;
                    break;
            }
            cc[i] = (char)(cc[i] ^ key);
        }
        return new String(cc).intern();
    }
}
