package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerCertificateRequest;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.keystore.KeyStores;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

class KeyProviderHandler3 implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    final KeyStoreTransferOperation operation;

    KeyProviderHandler3(KeyStoreTransferOperation operation) {
        this.operation = operation;
    }

    @Override
    public void handle(FileKeyProvider keyProvider) throws Exception {
    	int fgc = As2KeyStoreOperation.flipCount;
        KeyStore keyStore = KeyStores.loadKeyStoreFile(
                new File(keyProvider.getFile()), keyProvider.getFilePassword());

        if (operation.keyStore == null) {
            operation.keyStore = keyStore;
            if (fgc == 0) {
				return;
			}
        }
        for (Enumeration<String> e = keyStore.aliases(); e.hasMoreElements();) {
            String alias = e.nextElement();
            if (keyStore.isCertificateEntry(alias)) {
                Certificate certificate = keyStore.getCertificate(alias);
                operation.keyStore.setCertificateEntry(alias, certificate);
            }
            if (fgc != 0) {
				break;
			}
        }
    }

    @Override
    public void handle(ServerKeyProvider keyProvider) throws Exception {
        ServerCertificateRequest request = new ServerCertificateRequest(keyProvider.getKeyAlias());
        ServerCertificateRequest response = operation.context.request(request);

        if (operation.keyStore == null) {
            operation.keyStore = KeyStores.loadKeyStore(keyStoreAlias, "", null);
        }
        operation.keyStore.setCertificateEntry(keyProvider.getKeyAlias(), response.certificate());
    }

    private static final String keyStoreAlias = "".intern();
}
