package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.ServerKeyRequest;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

class KeyStoreHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

	final CertificateTransferOperation operation;

	private KeyStoreHandler(CertificateTransferOperation operation) {
		this.operation = operation;
	}

	KeyStoreHandler(CertificateTransferOperation operation, KeyStoreHandlerMarker marker) {
		this(operation);
	}

	public void handle(FileKeyProvider fileKeyProvider) throws Exception {
        int j = OftpOperation.counter;
		File file = new File(fileKeyProvider.getFile());
		KeyStore keyStore = KeyStoreUtil.loadDefaultKeyStoreFile(file, fileKeyProvider.getFilePassword());
		if (this.operation.keyStore == null) {
			this.operation.keyStore = keyStore;
            if (j == 0) {
                return;
            }
        }
        for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements();) {
            String alias = (String) aliases.nextElement();
            if (keyStore.isCertificateEntry(alias)) {
                Certificate certificate = keyStore.getCertificate(alias);
                this.operation.keyStore.setCertificateEntry(alias, certificate);
            }
            if (j != 0) {
                break;
            }
        }
	}

	public void handle(ServerKeyProvider serverKeyProvider) throws Exception {
		ServerKeyRequest serverKeyRequest = this.operation.context.dispatchCommand(new ServerKeyRequest(serverKeyProvider.getKeyAlias()));
		if (this.operation.keyStore == null) {
			this.operation.keyStore = KeyStoreUtil.createKeyStore(strings, "", null);
		}
		this.operation.keyStore.setCertificateEntry(serverKeyProvider.getKeyAlias(), serverKeyRequest.getCertificate());
	}

    private static final String strings;

    // Decodes the obfuscated string constant.
    static {
        char[] ac = "".toCharArray();
        int[] key = {83, 112, 97, 28, 21};
        int l = 0;
        do {
            ac[l] = (char) (ac[l] ^ key[l % 5]);
            l++;
        } while (l < ac.length);
        strings = new String(ac).intern();
    }
}
