/*
 * Fills the owning transfer operation's SSL key store from either of two key provider kinds. A
 * file provider loads a store from disk with its password. A server provider resolves a key and
 * certificate chain by alias through the operation's registry and puts them into a new in-memory
 * store. Each handle call replaces operation.sslKeyStore, so the last call made wins.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;
import java.security.KeyStore;

class KeyProviderHandler3 implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    final AftpSslTransferOperation operation;
    private static final String keyStoreType;
    KeyProviderHandler3(AftpSslTransferOperation operation) {
        this.operation = operation;
    }

    @Override
    public void handle(FileKeyProvider keyProvider) throws Exception {
        File keyFile = new File(keyProvider.getFile());
        KeyStore keyStore = KeyStoreUtil.loadDefaultKeyStoreFile(keyFile, keyProvider.getFilePassword());
        operation.sslKeyStore = keyStore;
    }

    @Override
    public void handle(ServerKeyProvider keyProvider) throws Exception {
        KeyAliasQuery query = new KeyAliasQuery(keyProvider.getKeyAlias());
        // Dispatching the alias query yields a KeyAliasQuery from which the key and certificate
        // chain are read below.
        KeyAliasQuery keyAdapter = operation.registry.dispatchCommand(query);
        operation.sslKeyStore = KeyStoreUtil.createKeyStore(keyStoreType, "", null);
        // The entry is stored under the provider's alias with an empty password, so anyone reading
        // this key back must pass an empty char array.
        operation.sslKeyStore.setKeyEntry(keyProvider.getKeyAlias(), keyAdapter.getKey(), new char[0], keyAdapter.getCertificateChain());
    }

    // Strings are stored XOR-encoded with a five-value repeating key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // The store type is set once at class load, before any handler can run.
        keyStoreType = decode("");
    }

}
