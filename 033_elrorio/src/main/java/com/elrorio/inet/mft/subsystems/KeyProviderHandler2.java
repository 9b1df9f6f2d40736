package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.ServerKeyRequest;
import com.elrorio.util.keystore.KeyStoreUtils;

import java.io.File;

class KeyProviderHandler2 implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    final KeyStoreConfigurer owner;

    KeyProviderHandler2(KeyStoreConfigurer owner) {
        this.owner = owner;
    }


    public void handle(FileKeyProvider config) throws Exception {
        owner.sslKeyStore = KeyStoreUtils.loadFromFile(new File(config.getFile()), config.getFilePassword());
    }

    public void handle(ServerKeyProvider config) throws Exception {
        ServerKeyRequest request = new ServerKeyRequest(config.getKeyAlias());
        ServerKeyRequest response = owner.context.send(request);

        owner.sslKeyStore = KeyStoreUtils.create(storeType, "", null);
        owner.sslKeyStore.setKeyEntry(config.getKeyAlias(), response.getPrivateKey(), "".toCharArray(),
                                            response.getCertificateChain());
    }

    private static final String storeType = decode("");
    
    // decodes an XOR-obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] ^= key;
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
