/*
 * Reads a certificate chain out of a JCE keystore file whose type, optional provider, store
 * password and alias are held in synchronized fields. Each call to getCertificateChain loads the
 * file afresh through KeyStoreTools, picks an alias and returns the chain stored under it. When no
 * usable alias is configured, the first alias holding a key entry is taken.
 */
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
        // The store password starts as an empty array; the provider may stay null and is passed
        // unchanged to KeyStoreTools.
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
        // Returns the stored array itself, so a caller that changes or clears it changes the
        // password used by later loads.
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
            KeyStore keyStore = KeyStoreTools.load(file.getAbsolutePath(), password, type, provider);
            return keyStore.getCertificateChain(getAlias(keyStore));
        } catch (java.lang.Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private String getAlias(KeyStore keyStore) throws KeyStoreException {
        // A configured alias wins even if the store has no entry under it; the store's aliases are
        // scanned only when it is not a valid string.
        if (StringTools.isValidString(alias))
            return alias;

        for (Enumeration e = keyStore.aliases(); e.hasMoreElements(); ) {
            String alias = (String) e.nextElement();

            if (keyStore.isKeyEntry(alias))
                return alias;
        }
        return null;
    }
}
