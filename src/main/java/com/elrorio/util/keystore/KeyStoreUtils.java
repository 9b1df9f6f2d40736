package com.elrorio.util.keystore;

import com.elrorio.util.EnumerationAdapter;
import com.elrorio.util.IteratorFunctions;
import com.elrorio.util.StringUtils;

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

    public static KeyStore getKeyStore(String type, String provider) throws KeyStoreException, NoSuchProviderException {
        if (StringUtils.isNotBlank(provider)) {
            return KeyStore.getInstance(type, provider);
        } else {
            return KeyStore.getInstance(type);
        }
    }

    public static KeyStore loadKeyStore(String storeType, String storePassword, String provider) throws KeystoreException {
        KeyStore keyStore;
        try {
            keyStore = getKeyStore(storeType, provider);
            keyStore.load(null, storePassword.toCharArray());
            return keyStore;
        } catch (Exception e) {
            throw new KeystoreException(e);
        }
    }

    public static KeyStore readKeyStore(InputStream is, String storePassword, String storeType, String provider) throws KeystoreException {
        KeyStore keyStore;
        try {
            keyStore = getKeyStore(storeType, provider);
            keyStore.load(is, storePassword.toCharArray());
            return keyStore;
        } catch (Exception e) {
            throw new KeystoreException(e);
        }
    }

    public static KeyStore loadKeyStoreFromFile(File file, String storePassword, String storeType, String provider) throws KeystoreException {
        try (InputStream is = Files.newInputStream(file.toPath())) {
            return readKeyStore(is, storePassword, storeType, provider);
        } catch (IOException e) {
            throw new KeystoreException(e);
        }
    }

    public static KeyStore loadDefaultKeyStoreFile(File file, String storePassword) throws KeystoreException {
        return loadKeyStoreFromFile(file, storePassword, defaultType, null);
    }

    public static void saveKeyStore(KeyStore ks, File file, String storePassword) throws KeystoreException {
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            ks.store(out, storePassword.toCharArray());
        } catch (Exception e) {
            throw new KeystoreException(e);
        }
    }

    public static KeyStore copyKeyStore(KeyStore keyStore, String password) throws KeystoreException {
        try {
            KeyStore newKeyStore = loadKeyStore(keyStore.getType(), "", keyStore.getProvider().getName());
            for (String alias : getCertificateAliases(keyStore)) {
                Certificate cert = keyStore.getCertificate(alias);
                newKeyStore.setCertificateEntry(alias, cert);
            }
            for (String alias : getKeyAliases(keyStore)) {
                Key key = keyStore.getKey(alias, password.toCharArray());
                Certificate[] chain = keyStore.getCertificateChain(alias);
                newKeyStore.setKeyEntry(alias, key, new char[0], chain);
            }
            return newKeyStore;
        } catch (Exception e) {
            throw new KeystoreException(e);
        }
    }

    public static String[] getAliases(KeyStore keyStore) throws KeystoreException {
        try {
            return IteratorFunctions.toArray(EnumerationAdapter.toIterator(keyStore.aliases()), String.class);
        } catch (Exception e) {
            throw new KeystoreException(e);
        }
    }

    public static String[] getKeyAliases(KeyStore keyStore) throws KeystoreException {
        try {
            List<String> aliases = new LinkedList<String>();
            for (String alias : getAliases(keyStore)) {
                if (keyStore.isKeyEntry(alias)) {
                    aliases.add(alias);
                }
            }
            return aliases.toArray(new String[0]);
        } catch (Exception e) {
            throw new KeystoreException(e);
        }
    }

    public static String[] getCertificateAliases(KeyStore keyStore) throws KeystoreException {
        try {
            List<String> aliases = new LinkedList<String>();
            for (String alias : getAliases(keyStore)) {
                if (keyStore.isCertificateEntry(alias)) {
                    aliases.add(alias);
                }
            }
            return aliases.toArray(new String[0]);
        } catch (Exception e) {
            throw new KeystoreException(e);
        }
    }

    public static List<Certificate> getCertificates(KeyStore keyStore) throws KeystoreException {
        try {
            List<Certificate> certificates = new LinkedList<Certificate>();
            for (String alias : getAliases(keyStore)) {
                if (keyStore.isCertificateEntry(alias)) {
                    certificates.add(keyStore.getCertificate(alias));
                }
            }
            return certificates;
        } catch (Exception e) {
            throw new KeystoreException(e);
        }
    }

    public static boolean hasKeyEntries(KeyStore keyStore) throws KeystoreException {
        return getKeyAliases(keyStore).length > 0;
    }

    public static boolean hasCertificateEntries(KeyStore keyStore) throws KeystoreException {
        return getCertificateAliases(keyStore).length > 0;
    }

    public static KeyStore addCertificates(KeyStore keyStore, Certificate... certificates) throws KeystoreException {
        try {
            if (certificates == null) {
                return keyStore;
            }
            for (Certificate certificate : certificates) {
                String alias = UUID.randomUUID().toString().replace("-", "");
                keyStore.setCertificateEntry(alias, certificate);
            }
            return keyStore;
        } catch (KeyStoreException e) {
            throw new KeystoreException(e);
        }
    }

    private KeyStoreUtils() {
        //disable
    }

    // Decodes the string constant.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (65 ^ mask));
        }
        defaultType = new String(chars).intern();
    }
    private static final String defaultType ;
    }
