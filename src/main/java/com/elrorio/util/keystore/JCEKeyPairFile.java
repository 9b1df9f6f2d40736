/*
 * Moves a key pair between a JCE keystore file and a KeyPairRecord, keeping the store type,
 * optional provider, store password, entry alias, key password and certificate chain in
 * synchronized fields. getKeyPair loads the store, resolves the alias and reads the private key
 * with the key password. It rebuilds the public key from the first certificate of the stored chain
 * and keeps that chain in the field. setKeyPair needs both alias and chain already set, by
 * setCertificateChain or a previous getKeyPair, and writes a new store holding only that key
 * entry.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.KeyStoreTools;
import com.elrorio.util.StringTools;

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
    /**
     * This password unlocks the keystore file, while keyPassword below protects the private key
     * entry inside it; both default to empty arrays.
     */
    private char[] password;
    private String alias;
    private char[] keyPassword;
    /**
     * Filled as a side effect of getKeyPair and required by setKeyPair, since KeyStore.setKeyEntry
     * needs a chain to store a private key.
     */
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
            KeyStore keyStore = KeyStoreTools.load(file.getAbsolutePath(), password, type, provider);

            String alias = getAlias(keyStore);
            // For an alias with no entry, both getKey and getCertificateChain return null, and
            // indexing the null chain below ends in an IOException.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, keyPassword);

            certificateChain = keyStore.getCertificateChain(alias);
            // The public key is taken from the leaf certificate at index 0, since the keystore
            // entry holds only the private key and its chain; an empty chain also ends in an
            // IOException.
            return new KeyPairRecord(new KeyPair(certificateChain[0].getPublicKey(), privateKey));
        } catch (java.lang.Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    public synchronized void setKeyPair(KeyPairRecord keyPair) throws IOException {
        if (alias == null)
            throw new IOException("missing key alias");
        if (certificateChain == null)
            throw new IOException("missing certificate chain");

        // The store handed to KeyStoreTools.store is new and holds only this key entry.
        KeyStore keyStore = KeyStoreTools.createNew(type, provider);

        try {
            keyStore.setKeyEntry(alias, keyPair.getPrivate(), keyPassword, certificateChain);
            KeyStoreTools.store(keyStore, file.getAbsolutePath(), password);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private String getAlias(KeyStore keyStore) throws KeyStoreException {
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
