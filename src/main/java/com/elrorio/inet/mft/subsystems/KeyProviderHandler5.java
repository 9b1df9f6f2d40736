/*
 * Supplies the SSL key store for an AS2 key store operation by storing it in that operation's
 * sslKeyStore field, whichever kind of key provider is visited. A file provider loads an existing
 * key store file with its password. A server provider asks the operation's context for the key and
 * certificate chain by alias and places them in a fresh key store.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;

class KeyProviderHandler5 implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    /**
     * Each handle method replaces this operation's sslKeyStore.
     */
    final AS2KeyStoreOperation operation;
    private static final String keyStoreType = decode("");

    // XOR-decodes the stored string constant
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private KeyProviderHandler5(AS2KeyStoreOperation operation) {
        this.operation = operation;
    }

    KeyProviderHandler5(AS2KeyStoreOperation operation, KeyProviderHandlerTag tag) {
        this(operation);
    }

    @Override
    public void handle(FileKeyProvider provider) throws Exception {
        operation.sslKeyStore = KeyStoreUtil.loadDefaultKeyStoreFile(new File(provider.getFile()), provider.getFilePassword());
    }

    @Override
    public void handle(ServerKeyProvider provider) throws Exception {
        KeyAliasQuery request = new KeyAliasQuery(provider.getKeyAlias());
        KeyAliasQuery entry = operation.context.dispatchCommand(request);
        // The new store holds only this one entry, under the provider's alias with an empty key
        // password, so anything reading the key later must use that alias and an empty password.
        operation.sslKeyStore = KeyStoreUtil.createKeyStore(keyStoreType, "", null);
        operation.sslKeyStore.setKeyEntry(provider.getKeyAlias(), entry.getKey(), new char[0], entry.getCertificateChain());
    }

}
