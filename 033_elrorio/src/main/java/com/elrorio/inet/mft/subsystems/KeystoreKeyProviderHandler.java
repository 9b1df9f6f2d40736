package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyEntry;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.keystore.KeyStores;

import java.io.File;

class KeystoreKeyProviderHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private static final String keyStoreType;

    static {
        // the key store type is kept XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        keyStoreType = new String(chars).intern();
    }

    final KeyStoreConfigurer configurer;

    private KeystoreKeyProviderHandler(KeyStoreConfigurer configurer) {
        this.configurer = configurer;
    }

    @Override
    public void handle(FileKeyProvider fileKeyProvider) throws Exception {
        configurer.signingKeyStore = KeyStores.loadKeyStoreFile(new File(fileKeyProvider.getFile()), fileKeyProvider.getFilePassword());
    }

    @Override
    public void handle(ServerKeyProvider serverKeyProvider) throws Exception {
        ServerKeyEntry key = configurer.context.requestKey(new ServerKeyEntry(serverKeyProvider.getKeyAlias()));
        configurer.signingKeyStore = KeyStores.loadKeyStore(keyStoreType, "", null);
        configurer.signingKeyStore.setKeyEntry(serverKeyProvider.getKeyAlias(), key.getKey(), new char[0], key.getCertificateChain());
    }
}
