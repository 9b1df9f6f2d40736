package com.elrorio;

import com.elrorio.util.Enumerations;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class KeyStoreUtils {
    private static final String label = decodeString(decodeChars(""));

    public static KeyStore createKeyStore(String type, String provider) throws KeyStoreException, NoSuchProviderException {
        return StringUtils.isNotBlank(provider) ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
    }

    public static KeyStore loadEmptyKeyStore(final String type, final String password, final String provider) throws WrappedException {
        try {
            KeyStore store = createKeyStore(type, provider);
            store.load(null, password.toCharArray());
            return store;
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    public static KeyStore loadKeyStore(final InputStream stream, final String password, final String type, final String provider) throws WrappedException {
        try {
            KeyStore store = createKeyStore(type, provider);
            store.load(stream, password.toCharArray());
            return store;
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    public static KeyStore loadKeyStoreFile(final File file, final String password, final String type, final String provider) throws WrappedException {
        try(InputStream stream = Files.newInputStream(file.toPath())) {
            return loadKeyStore(stream, password, type, provider);
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    public static KeyStore loadKeyStoreFromFile(File file, String password) throws WrappedException {
        return loadKeyStoreFile(file, password, label, null);
    }

    public static void saveKeyStore(final KeyStore store, final File file, final String password) throws WrappedException {
        try(OutputStream stream = Files.newOutputStream(file.toPath())) {
            store.store(stream, password.toCharArray());
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    public static KeyStore copyKeyStore(KeyStore source, String password) throws WrappedException {
        try {
            KeyStore target = loadEmptyKeyStore(source.getType(), "", source.getProvider().getName());

            for (String alias : getCertificateAliases(source))
                target.setCertificateEntry(alias, source.getCertificate(alias));

            for (String alias : getKeyAliases(source)) {
                Key k = source.getKey(alias, password.toCharArray());
                Certificate[] chain = source.getCertificateChain(alias);
                target.setKeyEntry(alias, k, new char[0], chain);
            }

            return target;
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    public static String[] getAliases(KeyStore ks) throws WrappedException {
        try {
            return IteratorUtils.toArray(Enumerations.toIterator(ks.aliases()), String.class);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    public static String[] getKeyAliases(KeyStore ks) throws WrappedException {
        try {
            List<String> keyAliases = new LinkedList<>();
            for (String alias : getAliases(ks))
                if (ks.isKeyEntry(alias))
                    keyAliases.add(alias);
            return keyAliases.toArray(new String[keyAliases.size()]);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    public static String[] getCertificateAliases(KeyStore ks) throws WrappedException {
        try {
            List<String> certAliases = new LinkedList<>();
            for (String alias : getAliases(ks))
                if (ks.isCertificateEntry(alias))
                    certAliases.add(alias);
            return certAliases.toArray(new String[certAliases.size()]);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    public static List<Certificate> getCertificates(KeyStore ks) throws WrappedException {
        try {
            List<Certificate> certs = new LinkedList<>();
            for (String alias : getAliases(ks))
                if (ks.isCertificateEntry(alias))
                    certs.add(ks.getCertificate(alias));
            return certs;
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    public static boolean hasKeyEntries(KeyStore ks) throws WrappedException {
        return getKeyAliases(ks).length > 0;
    }

    public static boolean hasCertificateEntries(KeyStore ks) throws WrappedException {
        return getCertificateAliases(ks).length > 0;
    }

    public static KeyStore addCertificates(KeyStore keyStore, Certificate... certificates) throws WrappedException {
        if (certificates != null)
            try {
                for (Certificate cert : certificates)
                    keyStore.setCertificateEntry(UUID.randomUUID().toString(), cert);
            } catch (KeyStoreException e) {
                throw new WrappedException(e);
            }

        return keyStore;
    }

    private KeyStoreUtils() {
    }

    private static char[] decodeChars(String s) {
        char a[] = s.toCharArray();
        if (a.length < 2)
            a[0] ^= 22;
        return a;
    }

    private static String decodeString(char a[]) {
        for (int __i = 0, __x = a.length; __i < __x; __i++)
            a[__i] ^= (char)(__i % 5 != 0 ? (__i % 5 != 1 ? (__i % 5 != 2 ? (__i % 5 != 3 ? 22 : '-') : '7') : 'X') : '\u0004');
        return new String(a).intern();
    }
}
