package com.elrorio.util.keystore;

import com.elrorio.util.HelpCommand;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.TextUtil;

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

public class KeyStoreUtil {

    private static final String DEFAULT_TYPE;

    // Decodes the default key store type.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 67;
                    break;
                case 4:
                    key = 122;
                    break;
                case 5:
                    key = 14;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (65 ^ key));
            i++;
        } while (i < chars.length);
        DEFAULT_TYPE = new String(chars).intern();
    }

    private KeyStoreUtil() {
    }

    public static KeyStore newKeyStore(String type, String provider) throws KeyStoreException, NoSuchProviderException {
        if (TextUtil.isNotBlank(provider))
            return KeyStore.getInstance(type, provider);
        return KeyStore.getInstance(type);
    }

    public static KeyStore createKeyStore(String type, String password, String provider) throws ThreadMode {
        try {
            KeyStore keyStore = newKeyStore(type, provider);
            keyStore.load(null, password.toCharArray());
            return keyStore;
        } catch (Exception e) {
            throw new ThreadMode(e);
        }
    }


    public static KeyStore readKeyStore(InputStream in, String password, String type, String provider) throws ThreadMode {
        try {
            KeyStore keyStore = newKeyStore(type, provider);
            keyStore.load(in, password.toCharArray());
            return keyStore;
        } catch (Exception e) {
            throw new ThreadMode(e);
        }
    }

    public static KeyStore loadKeyStoreFile(File keyStoreFile, String password, String type, String provider) throws ThreadMode {
        try (InputStream in = Files.newInputStream(keyStoreFile.toPath())) {
            return readKeyStore(in, password, type, provider);
        } catch (IOException e) {
            throw new ThreadMode(e);
        }
    }

    public static KeyStore openKeyStore(File keyStoreFile, String password) throws ThreadMode {
        return loadKeyStoreFile(keyStoreFile, password, DEFAULT_TYPE, null);
    }

    public static void saveKeyStore(KeyStore keyStore, File keyStoreFile, String password) throws ThreadMode {
        try (OutputStream out = Files.newOutputStream(keyStoreFile.toPath())) {
            keyStore.store(out, password.toCharArray());
        } catch (Exception e) {
            throw new ThreadMode(e);
        }
    }

    public static KeyStore copyKeyStore(KeyStore source, String keyPassword) throws ThreadMode {
        try {
            KeyStore destination = createKeyStore(source.getType(), "", source.getProvider().getName());
            for (String certificateAlias : getCertificateAliases(source)) {
                Certificate certificate = source.getCertificate(certificateAlias);
                destination.setCertificateEntry(certificateAlias, certificate);
            }
            for (String keyAlias : getKeyAliases(source)) {
                Key key = source.getKey(keyAlias, keyPassword.toCharArray());
                Certificate[] chain = source.getCertificateChain(keyAlias);
                destination.setKeyEntry(keyAlias, key, null, chain);
            }
            return destination;
        } catch (Exception e) {
            throw new ThreadMode(e);
        }
    }

    public static String[] getAliases(KeyStore keyStore) throws ThreadMode {
        try {
            return CollectionUtils2.toArray(HelpCommand.toList(keyStore.aliases()), String.class);
        } catch (Exception e) {
            throw new ThreadMode(e);
        }
    }

    public static String[] getKeyAliases(KeyStore keyStore) throws ThreadMode {
        try {
            List<String> keyAliases = new LinkedList<>();
            for (String alias : getAliases(keyStore)) {
                if (keyStore.isKeyEntry(alias))
                    keyAliases.add(alias);
            }
            return keyAliases.toArray(new String[0]);
        } catch (Exception e) {
            throw new ThreadMode(e);
        }
    }

    public static String[] getCertificateAliases(KeyStore keyStore) throws ThreadMode {
        try {
            List<String> certificateAliases = new LinkedList<>();
            for (String alias : getAliases(keyStore)) {
                if (keyStore.isCertificateEntry(alias)) {
                    certificateAliases.add(alias);
                }
            }
            return certificateAliases.toArray(new String[0]);
        } catch (Exception e) {
            throw new ThreadMode(e);
        }
    }

    public static List<Certificate> getCertificates(KeyStore keyStore) throws ThreadMode {
        List<Certificate> certificates = new LinkedList<>();
        try {
            for (String alias : getAliases(keyStore)) {
                if (keyStore.isCertificateEntry(alias)) {
                    certificates.add(keyStore.getCertificate(alias));
                }
            }
        } catch (Exception e) {
            throw new ThreadMode(e);
        }
        return certificates;
    }

    public static boolean hasKeyEntries(KeyStore keyStore) throws ThreadMode {
        return getKeyAliases(keyStore).length > 0;
    }

    public static boolean hasCertificateEntries(KeyStore keyStore) throws ThreadMode {
        return getCertificateAliases(keyStore).length > 0;
    }

    public static KeyStore addCertificates(KeyStore keyStore, Certificate... certificates) throws ThreadMode {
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
            throw new ThreadMode(e);
        }
    }
}
