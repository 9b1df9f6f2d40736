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

public class JCECertificateChainFile implements CertificateChainImporter {

    private String type;
    private String provider;
    private File file;
    private char[] password;
    private String alias;

    public JCECertificateChainFile(String type, String provider, File file, String alias) {
        setType(type);
        setProvider(provider);
        setFile(file);
        setPassword(new char[0]);
        setAlias(alias);
    }

    public JCECertificateChainFile(String type, File file, String alias) {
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

    public synchronized void setProvider(String providerName) {
        provider = providerName;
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

    public synchronized Certificate[] getCertificateChain() throws IOException {
        try {
            KeyStore objKeyStore = KeyStoreTools.load(file.getAbsolutePath(), password, type, provider);
            return objKeyStore.getCertificateChain(getAlias(objKeyStore));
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
}
