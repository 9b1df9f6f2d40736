package com.elrorio.inet.mft.operation;

import com.elrorio.inet.filetransfer.FileKeyProvider;
import com.elrorio.inet.filetransfer.KeyStoreConfig;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.KeyStoreLoader;

import java.io.File;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.UUID;

public class KeyStoreBuilder implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private static final String keyStoreFile = "".intern();

    private EventBus keyManager;
    private KeyStore keyStore;


    public KeyStore loadKeyStore(KeyStore keyStore, KeyProvider keyProvider, EventBus keyManager) throws Exception {
        try {
            Parameters.assertNotNull(keyManager);
            this.keyManager = keyManager;
            this.keyStore = keyStore;
            if (keyProvider != null) {
                keyProvider.accept(this);
            }
            return this.keyStore;
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    @Override
    public KeyStoreBuilder handle(FileKeyProvider fileKeyProvider) throws Exception {
        boolean uninitialized = !SshKeyConfigurer.isInitialized();
        KeyStore keyStore = KeyStoreLoader.load(new File(fileKeyProvider.getFile()),
                fileKeyProvider.getFilePassword());
        try {
            if (this.keyStore == null) {
                this.keyStore = KeyStoreLoader.copy(keyStore,
                        fileKeyProvider.getFilePassword());
                if (!uninitialized) {
                    return this;
                }
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        char[] password = fileKeyProvider.getFilePassword().toCharArray();
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                Key key = keyStore.getKey(alias, password);
                Certificate[] chain = keyStore.getCertificateChain(alias);
                this.keyStore.setKeyEntry(alias, key, new char[0], chain);
            }
            if (uninitialized) {
                break;
            }
        }

        return this;
    }

    @Override
    public KeyStoreBuilder handle(ServerKeyProvider serverKeyProvider) throws Exception {
        KeyStoreConfig keyStoreConfig =
                keyManager.dispatchCommand(new KeyStoreConfig(serverKeyProvider.getKeyAlias()));
        ensureKeyStore();
        // entries from the server get a random alias
        keyStore.setKeyEntry(UUID.randomUUID().toString().replace("-", ""),
                keyStoreConfig.getPrivateKey(), new char[0], keyStoreConfig.getCertificateChain());

        return this;
    }

    private void ensureKeyStore() throws Exception {
        try {
            if (keyStore == null) {
                keyStore = KeyStoreLoader.create(keyStoreFile, "", null);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

}
