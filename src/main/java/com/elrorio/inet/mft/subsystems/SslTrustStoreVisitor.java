package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.ServerKeyRequest;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;
import java.security.KeyStore;
import java.util.Enumeration;

// Written from its caller: OftpOperation, which has its trust provider (the OFTP partner's host
// key provider) visited by it before it hands the SSL key store to the OFTP transfer. It adds the
// trusted certificates to that key store, as the AFTP SSL transfer's handler (KeyProviderHandler2)
// does for its own.
/**
 * Adds the certificates of an OFTP partner's trust provider to the SSL key store of an
 * {@link OftpOperation}: the certificate entries of a key store file, or the certificate of a server
 * key.
 */
class SslTrustStoreVisitor implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    final OftpOperation operation;

    private SslTrustStoreVisitor(OftpOperation operation) {
        this.operation = operation;
    }

    SslTrustStoreVisitor(OftpOperation operation, HandlerAccessToken token) {
        this(operation);
    }

    @Override
    public void handle(FileKeyProvider provider) throws Exception {
        KeyStore keyStore = KeyStoreUtil.loadDefaultKeyStoreFile(new File(provider.getFile()), provider.getFilePassword());
        if (operation.sslKeyStore == null) {
            operation.sslKeyStore = keyStore;
            return;
        }
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (keyStore.isCertificateEntry(alias)) {
                operation.sslKeyStore.setCertificateEntry(alias, keyStore.getCertificate(alias));
            }
        }
    }

    @Override
    public void handle(ServerKeyProvider provider) throws Exception {
        ServerKeyRequest request = operation.context.dispatchCommand(new ServerKeyRequest(provider.getKeyAlias()));
        if (operation.sslKeyStore == null) {
            operation.sslKeyStore = KeyStoreUtil.createKeyStore(KeyStore.getDefaultType(), "", null);
        }
        operation.sslKeyStore.setCertificateEntry(provider.getKeyAlias(), request.getCertificate());
    }
}
