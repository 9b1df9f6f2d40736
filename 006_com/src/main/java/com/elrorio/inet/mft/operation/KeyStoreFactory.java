package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mftserver.operation.key.CertificateStore;
import com.elrorio.inet.mftserver.operation.ServerKeyStore;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.security.KeyStore;

/**
 * Builds KeyStore objects from configured key providers.
 */
public class KeyStoreFactory {
    static {
        if (getEntries() == null) {
            setEntries(new String[3]);
        }
    }

    public static KeyStore buildKeyStore(KeyStore keyStore, KeyProvider keyStoreProvider, KeyProvider keyProvider, ServerKeyStore serverKeys, CertificateStore certificateOperation, boolean nonStrict) throws Exception {
        KeyStoreBuilder builder = new KeyStoreBuilder();
        KeyStoreMerger merger = new KeyStoreMerger();
        keyStore = builder.loadKeyStore(keyStore, keyStoreProvider, serverKeys);
        return merger.merge(keyStore, keyProvider, certificateOperation, nonStrict);
    }

    public static KeyStore buildKeyStoreFromProviders(KeyProvider provider1, KeyProvider provider2, ServerKeyStore serverKeys, CertificateStore certificateOperation, boolean nonStrict) throws Exception {
        return buildKeyStore(null, provider1, provider2, serverKeys, certificateOperation, nonStrict);
    }

    public static KeyStore buildKeyStoreFromPaths(String path1, String path2, ServerKeyStore serverKeys, CertificateStore certificateOperation, boolean nonStrict) throws Exception {
        return buildKeyStoreFromProviders(toServerKeyProvider(path1), toServerKeyProvider(path2), serverKeys, certificateOperation, nonStrict);
    }

    public static KeyStore buildKeyStoreFromPathList(String sourcePath, String[] targetPaths, ServerKeyStore serverKeys, CertificateStore certificateOperation, boolean nonStrict) throws Exception {
        KeyStoreBuilder builder = new KeyStoreBuilder();
        String[] entries = getEntries();
        KeyStore keyStore = builder.loadKeyStore(null, toServerKeyProvider(sourcePath), serverKeys);
        KeyStoreMerger merger = new KeyStoreMerger();
        for (int i = 0; i < targetPaths.length; i++) {
            String path = targetPaths[i];
            keyStore = merger.merge(keyStore, toServerKeyProvider(path), certificateOperation, nonStrict);
            if (entries == null) {
                return keyStore;
            }
        }

        return keyStore;
    }

    public static KeyStore buildKeyStoreFromPathArrays(String[] sourcePaths, String[] targetPaths, ServerKeyStore serverKeys, CertificateStore certificateOperation, boolean nonStrict) throws Exception {
        KeyStore keyStore = null;
        KeyStoreBuilder builder = new KeyStoreBuilder();
        String[] entries = getEntries();
        for (int i = 0; i < sourcePaths.length; i++) {
            String path = sourcePaths[i];
            keyStore = builder.loadKeyStore(keyStore, toServerKeyProvider(path), serverKeys);
            if (entries == null) {
                Parameters.setState("ZYbes");
                break;
            }
        }
        KeyStoreMerger merger = new KeyStoreMerger();
        for (int i = 0; i < targetPaths.length; i++) {
            String path = targetPaths[i];
            keyStore = merger.merge(keyStore, toServerKeyProvider(path), certificateOperation, nonStrict);
            if (entries == null) {
                return keyStore;
            }
        }

        return keyStore;
    }

    public static ServerKeyProvider toServerKeyProvider(String path) {
        return StringUtils.isNotEmpty(path) ? new ServerKeyProvider(path) : null;
    }

    private KeyStoreFactory() {
    }

    public static void setEntries(String[] entries) {
        KeyStoreFactory.entries = entries;
    }

    public static String[] getEntries() {
        return entries;
    }

    private static String[] entries;
}
