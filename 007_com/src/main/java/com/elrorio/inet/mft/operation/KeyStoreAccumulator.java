package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mftserver.operation.key.KeyRepository;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.KeyStores;

import java.io.File;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.UUID;

public class KeyStoreAccumulator implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private KeyRepository keyRepository;
    private KeyStore keyStore;

    public KeyStore accumulate(KeyStore keyStore, KeyProvider keyProvider, KeyRepository keyRepository) throws Exception {
        Parameters.assertNotNull(keyRepository);
        this.keyRepository = keyRepository;
        this.keyStore = keyStore;
        if (keyProvider != null)
            keyProvider.accept(this);
        return this.keyStore;
    }

    @Override
    public KeyStoreAccumulator handle(FileKeyProvider fileKeyProvider) throws Exception {
        String[] tmp = KeyStoreLoader.getOverrideArgs();
        KeyStore keyStore;
        keyStore = KeyStores.loadKeyStoreFile(new File(fileKeyProvider.getFile()), fileKeyProvider.getFilePassword());

        if (this.keyStore == null) {
            this.keyStore = KeyStores.copyKeyStore(keyStore, fileKeyProvider.getFilePassword());
            if (tmp == null){
                return this;
            }
        }
        char[] keyPassword = fileKeyProvider.getFilePassword().toCharArray();
        for (Enumeration<String> iterator = keyStore.aliases(); iterator.hasMoreElements(); ) {
            String keyAlias = iterator.nextElement();
            if (keyStore.isKeyEntry(keyAlias)) {
                Key key = keyStore.getKey(keyAlias, keyPassword);
                Certificate[] chain = keyStore.getCertificateChain(keyAlias);
                this.keyStore.setKeyEntry(keyAlias, key, new char[0], chain);
            }
            if (tmp != null) break;
        }
        return this;
    }

    @Override
    public KeyStoreAccumulator handle(ServerKeyProvider serverKeyProvider) throws Exception {
        ServerKey serverKey = keyRepository.getKey(serverKeyProvider.getKeyAlias());
        initKeyStore();
        keyStore.setKeyEntry(UUID.randomUUID().toString().replace("-", ""), serverKey.privateKey, new char[0], serverKey.certificates);
        return this;
    }

    private void initKeyStore() throws Exception {
        if (keyStore == null)
            keyStore = KeyStores.loadKeyStore(resourceName, "", null);
    }

    private static final String resourceName;
    static {
        // decodes the string constant in place
        char[] chars = "".toCharArray();
        int key = 5;
        int index = 0;
        do {
            chars[index] ^= key;
            switch (index % 7) {
                case 0:
                    chars[index] ^= 126;
                    break;
                case 1:
                    chars[index] ^= 8;
                    break;
                case 2:
                    chars[index] ^= 96;
                    break;
                case 3:
                    chars[index] ^= 102;
                    break;
                case 4:
                    chars[index] ^= 127;
                    break;
                case 5:
                    chars[index] ^= 10;
                    break;
                default:
                    chars[index] ^= 55;
            }
        } while (++index < chars.length);
        resourceName = new String(chars).intern();
    }
}
