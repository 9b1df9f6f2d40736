package com.elrorio.inet.mft.operation;

import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;

import java.security.KeyStore;

public class KeyStoreUtils {

    public static KeyStore chainKeyStores(KeyStore keyStore, KeyProvider publicKeyProvider,
                                          KeyProvider keyProvider, EventBus keyManager, boolean verifyChain) throws Exception {
        SigningKeyStoreBuilder signingKeyStoreSupport = new SigningKeyStoreBuilder();
        keyStore = new KeyStoreBuilder().loadKeyStore(keyStore, publicKeyProvider, keyManager);
        return signingKeyStoreSupport.addSigningKeys(keyStore, keyProvider, keyManager, verifyChain);
    }

    public static KeyStore loadKeyStore(KeyProvider publicKeyProvider, KeyProvider keyProvider,
                                        EventBus keyManager, boolean verifyChain) throws Exception {
        return KeyStoreUtils.chainKeyStores(null, publicKeyProvider, keyProvider, keyManager, verifyChain);
    }

    public static KeyStore loadKeyStoreForAliases(String peerKeyAlias, String localKeyAlias,
                                                  EventBus keyManager, boolean verifyChain) throws Exception {
        return loadKeyStore(createServerKeyProvider(peerKeyAlias), createServerKeyProvider(localKeyAlias), keyManager, verifyChain);
    }

    public static KeyStore loadKeyStores(String publicKeyAlias, String[] keyAliases,
                                         EventBus keyManager, boolean verifyChain) throws Exception {
        KeyStoreBuilder keyStoreSupport = new KeyStoreBuilder();
        SigningKeyStoreBuilder signingKeyStoreSupport = new SigningKeyStoreBuilder();
        KeyStore keyStore = keyStoreSupport.loadKeyStore(null,
                KeyStoreUtils.createServerKeyProvider(publicKeyAlias),
                keyManager);
        boolean uninitialized = !SshKeyConfigurer.isInitialized();

        for (String keyAlias : keyAliases) {
            keyStore = signingKeyStoreSupport.addSigningKeys(keyStore,
                    KeyStoreUtils.createServerKeyProvider(keyAlias),
                    keyManager, verifyChain);
            if (uninitialized) {
                break;
            }

        }

        return keyStore;
    }

    public static KeyStore loadKeyStoreChains(String[] peerKeyAliases, String[] localKeyAliases,
                                              EventBus keyManager, boolean verifyChains) throws Exception {
        KeyStore keyStore = null;
        boolean uninitialized = !SshKeyConfigurer.isInitialized();
        KeyStoreBuilder keyStoreSupport = new KeyStoreBuilder();
        for (String keyAlias : peerKeyAliases) {
            keyStore = keyStoreSupport.loadKeyStore(keyStore,
                    KeyStoreUtils.createServerKeyProvider(keyAlias),
                    keyManager);
            if (uninitialized) {
                break;
            }

        }

        SigningKeyStoreBuilder signingKeyStoreSupport = new SigningKeyStoreBuilder();
        for (String keyAlias : localKeyAliases) {
            keyStore = signingKeyStoreSupport.addSigningKeys(keyStore,
                    KeyStoreUtils.createServerKeyProvider(keyAlias),
                    keyManager, verifyChains);
            if (uninitialized) {
                break;
            }
        }
        try {
            KeyStore localKeyStore;
            if (Parameters.getDefaults() != null) {
                SshKeyConfigurer.setInitialized(uninitialized);
                localKeyStore = keyStore;
            } else {
                localKeyStore = keyStore;
            }

            return localKeyStore;
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    public static ServerKeyProvider createServerKeyProvider(String peerKeyAlias) {
        return Strings.hasText(peerKeyAlias) ? new ServerKeyProvider(peerKeyAlias) : null;
    }

    private KeyStoreUtils() {
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

}
