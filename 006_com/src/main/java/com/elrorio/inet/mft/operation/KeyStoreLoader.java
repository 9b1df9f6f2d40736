package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mftserver.operation.CertificateService;
import com.elrorio.inet.mftserver.operation.ServerKeyRepository;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.TextUtil;

import java.security.KeyStore;

public class KeyStoreLoader {

    public static KeyStore applyProviders(
            KeyStore baseKeyStore,
            KeyProvider server,
            KeyProvider client,
            ServerKeyRepository keyStore,
            CertificateService certService,
            boolean includeClientPrivateKeys
    ) throws Exception {
        KeyStore serverKeyStore =
                new KeyStoreBuilder().initialize(baseKeyStore, server, keyStore);
        return new KeyStoreApplier().apply(serverKeyStore, client, certService, includeClientPrivateKeys);
    }

    public static KeyStore loadKeyStore(KeyProvider server,
                                        KeyProvider client, ServerKeyRepository keyStore, CertificateService certService, boolean includeClientPrivateKeys) throws Exception {
        return applyProviders(null, server, client, keyStore, certService, includeClientPrivateKeys);
    }

    public static KeyStore loadKeyStoreFromPaths(String serverKeyStorePath,
            String clientKeyStorePath, ServerKeyRepository keyStore, CertificateService certService, boolean includeClientPrivateKeys) throws Exception {
        KeyProvider server = toServerKeyProvider(serverKeyStorePath);
        KeyProvider client = toServerKeyProvider(clientKeyStorePath);
        return loadKeyStore(server, client, keyStore, certService, includeClientPrivateKeys);
    }

    public static KeyStore loadKeyStoreChain(String serverKeyStorePath,
            String[] clientKeyStorePaths, ServerKeyRepository keyStore, CertificateService certService, boolean includeClientPrivateKeys) throws Exception {
        KeyProvider server = toServerKeyProvider(serverKeyStorePath);
        KeyStore keystore = new KeyStoreBuilder().initialize(null, server, keyStore);
        KeyStoreApplier applier = new KeyStoreApplier();
        for (String clientKeyStorePath : clientKeyStorePaths) {
            KeyProvider client = toServerKeyProvider(clientKeyStorePath);
            keystore = applier.apply(keystore, client, certService, includeClientPrivateKeys);
        }
        return keystore;
    }

    public static KeyStore loadKeyStoreChains(
            String[] serverKeyChainPaths,
            String[] clientKeyChainPaths,
            ServerKeyRepository keyStore,
            CertificateService certService,
            boolean includeClientPrivateKeys
    ) throws Exception {
        KeyStoreBuilder builder = new KeyStoreBuilder();
        KeyStore keystore = null;
        for (String path : serverKeyChainPaths) {
            KeyProvider server = toServerKeyProvider(path);
            keystore = builder.initialize(keystore, server, keyStore);
        }
        KeyStoreApplier applier = new KeyStoreApplier();
        for (String path : clientKeyChainPaths) {
            KeyProvider client = toServerKeyProvider(path);
            keystore = applier.apply(keystore, client, certService, includeClientPrivateKeys);
        }
        return keystore;
    }

    public static ServerKeyProvider toServerKeyProvider(String pathToKeyStore) {
        if (TextUtil.hasText(pathToKeyStore)) {
            return new ServerKeyProvider(pathToKeyStore);
        } else {
            return null;
        }
    }

    private KeyStoreLoader() {}

    public static void setKeyStorePassword(String keyStorePassword) {
        KeyStoreLoader.keyStorePassword = keyStorePassword;
    }


    public static String getKeyStorePassword() {
        return keyStorePassword;
    }

    static {
        if(getKeyStorePassword() == null) {
            setKeyStorePassword("");
        }
    }

    private static String keyStorePassword;
}
