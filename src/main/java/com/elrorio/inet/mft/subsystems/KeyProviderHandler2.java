/*
 * Fills the SSL key store shared through an AftpSslTransferOperation from two kinds of key
 * provider. The file path loads a key store file and either adopts it as the operation's store or
 * copies its certificate entries into the existing one. The server path dispatches a
 * ServerKeyRequest through the operation's registry and stores the returned certificate under the
 * provider's alias. Both paths read and change operation.sslKeyStore.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.ServerKeyRequest;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

class KeyProviderHandler2 implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

	final AftpSslTransferOperation operation;
	private static final String keyStoreArgument;

	KeyProviderHandler2(AftpSslTransferOperation operation) {
		this.operation = operation;
	}

	@Override
	public void handle(FileKeyProvider provider) throws Exception {
		// Compatibility mode is on whenever the static OftpOperation.counter is nonzero.
		boolean compatibilityMode = OftpOperation.counter != 0;
		KeyStore keystore = KeyStoreUtil.loadDefaultKeyStoreFile(new File(provider.getFile()), provider.getFilePassword());
		// The first store loaded is adopted whole; outside compatibility mode nothing more needs
		// copying.
		if (operation.sslKeyStore == null) {
			operation.sslKeyStore = keystore;
			if (!compatibilityMode) {
				return;
			}
		}
		// Only certificate entries are copied; key entries in the loaded file are skipped.
		for (Enumeration<String> enumeration = keystore.aliases(); enumeration.hasMoreElements(); ) {
			String alias = enumeration.nextElement();
			if (keystore.isCertificateEntry(alias)) {
				Certificate certificate = keystore.getCertificate(alias);
				operation.sslKeyStore.setCertificateEntry(alias, certificate);
			}
			// In compatibility mode only the first alias enumerated is examined, whether or not it
			// holds a certificate.
			if (compatibilityMode)
				break;
		}
	}

	@Override
	public void handle(ServerKeyProvider provider) throws Exception {
		ServerKeyRequest request = new ServerKeyRequest(provider.getKeyAlias());
		ServerKeyRequest response = operation.registry.dispatchCommand(request);
		// The store is created only when none is set yet, so a server certificate can be stored
		// even before any file was loaded.
		if (operation.sslKeyStore == null) {
			operation.sslKeyStore = KeyStoreUtil.createKeyStore(keyStoreArgument, "", null);
		}
		operation.sslKeyStore.setCertificateEntry(provider.getKeyAlias(), response.getCertificate());
	}

	KeyProviderHandler2(AftpSslTransferOperation operation, KeyProviderHandler2Marker marker) {
		this(operation);
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR mask.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 55;
					break;
				default:
					mask = 82;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	static {
		keyStoreArgument = decode("");
	}
}
