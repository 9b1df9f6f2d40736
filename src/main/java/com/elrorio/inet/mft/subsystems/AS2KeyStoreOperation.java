/*
 * Configures an AS2 file transfer with SSL, encryption and signing keystores taken from optional
 * key providers. applyTo casts the transfer and runs the SSL, encryption and signing steps in that
 * order, wrapping any failure in FileTransferException. Each step passes a handler that holds this
 * operation to its provider. It then copies the matching keystore field onto the transfer when
 * that field is non-null. The signing step creates a keystore when none was filled, then adds host
 * certificates fetched by dispatching a HostCertificatesRequest on the event bus.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.inet.mft.HostCertificatesRequest;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.security.KeyStore;
import java.security.cert.Certificate;

public class AS2KeyStoreOperation implements FileTransferOperation {

	final EventBus context;
	private final KeyProvider sslKeyProvider;
	private final KeyProvider sslCertificateProvider;
	private final KeyProvider encryptionKeyProvider;
	private final KeyProvider signingKeyProvider;

	/**
	 * These fields start null and persist across applyTo calls, so a keystore filled on one call
	 * is still present on the next.
	 */
	KeyStore sslKeyStore;
	KeyStore encryptionKeyStore;
	KeyStore signingKeyStore;

	/**
	 * Only context is checked; a null provider simply skips its step.
	 */
	public AS2KeyStoreOperation(EventBus context, KeyProvider sslKeyProvider, KeyProvider sslCertificateProvider, KeyProvider encryptionKeyProvider, KeyProvider signingKeyProvider) {
		Preconditions.checkNotNull(context);
		this.context = context;
		this.sslKeyProvider = sslKeyProvider;
		this.sslCertificateProvider = sslCertificateProvider;
		this.encryptionKeyProvider = encryptionKeyProvider;
		this.signingKeyProvider = signingKeyProvider;
	}

	@Override
	public FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
		try {
			// A transfer that is not an AS2FileTransfer throws ClassCastException here, which the
			// catch rewraps.
			AS2FileTransfer as2FileTransfer = (AS2FileTransfer) fileTransfer;

			applySslSettings(as2FileTransfer);
			applyEncryptionSettings(as2FileTransfer);
			applySigningSettings(as2FileTransfer);

		} catch (Exception e) {
			throw FileTransferException.wrap(e);
		}
		return this;
	}

	private void applySslSettings(AS2FileTransfer as2FileTransfer) throws Exception {
		if (this.sslKeyProvider != null) {
			this.sslKeyProvider.accept(new KeyProviderHandler5(this, null));
		}
		if (this.sslCertificateProvider != null) {
			this.sslCertificateProvider.accept(new KeyStoreProviderHandler(this, null));
		}
		if (this.sslKeyStore != null) {
			as2FileTransfer.setSslKeyStore(this.sslKeyStore);
		}
	}

	private void applyEncryptionSettings(AS2FileTransfer as2FileTransfer) throws Exception {
		if (this.encryptionKeyProvider != null) {
			this.encryptionKeyProvider.accept(new CertificateKeyHandler(this, null));
		}
		if (this.encryptionKeyStore != null) {
			as2FileTransfer.setEncryptionKeyStore(this.encryptionKeyStore);
		}
	}

	private void applySigningSettings(AS2FileTransfer as2FileTransfer) throws Exception {
		if (this.signingKeyProvider != null) {
			this.signingKeyProvider.accept(new KeyProviderHandler4(this, null));
		}
		if (this.signingKeyStore == null) {
			// When no handler supplied a signing keystore, a new one is built so the host
			// certificates below still reach the transfer.
			this.signingKeyStore = KeyStoreUtil.createKeyStore(strings, "", null);
		}
		Certificate[] trustedCerts = this.context.dispatch(new HostCertificatesRequest()).certificates;
		// Certificates are added on every call, so repeated applyTo calls add them again to the
		// same persisted keystore.
		KeyStoreUtil.addCertificates(this.signingKeyStore, trustedCerts);
		if (this.signingKeyStore != null) {
			as2FileTransfer.setSigningKeyStore(this.signingKeyStore);
		}
	}

    /**
     * Set once at class load and used as the first argument when the fallback signing keystore is
     * created.
     */
    private static final String strings;

    // Decodes the obfuscated string constant.
    static {
        char[] ac = "".toCharArray();
        int[] key = {95, 81, 114, 31, 20};
        int l = 0;
        do {
            // Each character is XORed with key[l % 5], so the five key values repeat; for example,
            // index 7 uses key[2], which is 114.
            ac[l] = (char) (ac[l] ^ key[l % 5]);
            l++;
        } while (l < ac.length);
        strings = new String(ac).intern();
    }
}
