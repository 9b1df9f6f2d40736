/*
 * Imports a single certificate from a JCE keystore file and exports one to such a file, using a
 * type, optional provider, store password and alias held in synchronized fields. Reading loads the
 * whole store through KeyStoreTools and takes the certificate under the configured alias, or else
 * the first alias that has one. Writing builds a new, empty store holding just that certificate
 * and hands it to KeyStoreTools.store with the same file path and password.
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

public class JCECertificateFile implements CertificateImporter, CertificateExporter {

    private String type;
    private String provider;
    private File file;
    private char[] password;
    private String alias;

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
            KeyStore keyStore = KeyStoreTools.load(file.getAbsolutePath(), password, type, provider);

            Certificate certificate = getCertificate(keyStore);
            // Covers both a configured alias with no entry, for which KeyStore.getCertificate
            // returns null, and a store with no certificates at all; the message survives the
            // rewrap in the catch below.
            if (certificate == null)
                throw new IOException("no certificates found");

            return new CertificateRecord(certificate);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    public synchronized void setCertificate(CertificateRecord certificate) throws IOException {
        // The store passed to KeyStoreTools.store holds only this one certificate entry; nothing
        // is read from the existing file first.
        KeyStore keyStore = KeyStoreTools.createNew(type, provider);

        // Writing cannot pick an alias the way reading does, so a null alias is refused before
        // anything is stored.
        if (alias == null)
            throw new IOException("missing certificate alias");

        try {
            keyStore.setCertificateEntry(alias, certificate.getCertificate());
            KeyStoreTools.store(keyStore, file.getAbsolutePath(), password);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private Certificate getCertificate(KeyStore keyStore) throws KeyStoreException {
        if (StringTools.isValidString(alias))
            return keyStore.getCertificate(alias);

        // For a key entry, KeyStore.getCertificate returns the first certificate of its chain, so
        // the first alias of either kind can supply the result.
        Enumeration e = keyStore.aliases();
        while (e.hasMoreElements()) {
            Certificate certificate = keyStore.getCertificate((String) e.nextElement());
            if (certificate != null)
                return certificate;
        }
        return null;
    }


}
