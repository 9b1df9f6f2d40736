/*
 * Fills the owning operation's signing key store from one of two key provider kinds. A file
 * provider's key store is loaded from its path with its password, while a server provider's key
 * and certificate chain are fetched by alias through the operation's context and placed in a newly
 * created store.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;
import java.security.KeyStore;

class KeyStoreProviderHandler2 implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    /**
     * Each handle call replaces this operation's signingKeyStore.
     */
    final OftpOperation operation;

    private KeyStoreProviderHandler2(OftpOperation operation) {
        this.operation = operation;
    }

    KeyStoreProviderHandler2(OftpOperation operation, HandlerAccessToken token) {
        this(operation);
    }

    @Override
    public void handle(FileKeyProvider keyProvider) throws Exception {
        KeyStore keyStore = KeyStoreUtil.loadDefaultKeyStoreFile(new File(keyProvider.getFile()), keyProvider.getFilePassword());
        this.operation.signingKeyStore = keyStore;
    }

    @Override
    public void handle(ServerKeyProvider keyProvider) throws Exception {
        // The query returned by the context supplies the key and chain, which are stored under the
        // same alias with an empty char array as the entry password.
        KeyAliasQuery query = operation.context.dispatchCommand(new KeyAliasQuery(keyProvider.getKeyAlias()));
        KeyStore keyStore = KeyStoreUtil.createKeyStore(keyStoreType, "", null);
        this.operation.signingKeyStore = keyStore;
        keyStore.setKeyEntry(keyProvider.getKeyAlias(), query.getKey(), new char[0], query.getCertificateChain());
    }

    private static final String keyStoreType = "".intern();
}
