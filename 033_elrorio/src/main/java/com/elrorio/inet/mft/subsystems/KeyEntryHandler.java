package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.ServerKeyRequest;
import com.elrorio.util.keystore.KeyStores;

import java.io.File;

class KeyEntryHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    final KeyProviderContext context;
    private static final String defaultKeystoreAlias = decode("");

    private KeyEntryHandler(KeyProviderContext context) {
        this.context = context;
    }

    public void handle(FileKeyProvider provider) throws Exception {
        context.keyStore = KeyStores.loadKeyStoreFile(new File(provider.getFile()), provider.getFilePassword());
    }

    public void handle(ServerKeyProvider provider) throws Exception {
        ServerKeyRequest request = context.resources.execute(new ServerKeyRequest(provider.getKeyAlias()));
        context.keyStore = KeyStores.loadKeyStore(defaultKeystoreAlias, "", null);
        context.keyStore.setKeyEntry(provider.getKeyAlias(), request.getKey(), new char[0], request.getCertificateChain());
    }

    KeyEntryHandler(KeyProviderContext context, KeyProviderAccessor access) {
        this(context);
    }

    // Reverses the XOR scrambling applied to string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
