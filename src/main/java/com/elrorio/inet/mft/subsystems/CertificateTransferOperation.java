package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;

import java.security.KeyStore;

public class CertificateTransferOperation implements FileTransferOperation {

	final EventBus context;
	private final KeyProvider clientKeyProvider;
	private final KeyProvider serverKeyProvider;
	KeyStore keyStore;

	public CertificateTransferOperation(EventBus context, KeyProvider clientKeyProvider, KeyProvider serverKeyProvider) {
		Preconditions.checkNotNull(context);
		this.context = context;
		this.clientKeyProvider = clientKeyProvider;
		this.serverKeyProvider = serverKeyProvider;
	}

	@Override
	public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
		try {
			applyKeys((WebDavFileTransfer) transfer);
		} catch (Exception e) {
			throw FileTransferException.wrap(e);
		}
		return this;
	}

	private void applyKeys(WebDavFileTransfer transfer) throws Exception {
		if (clientKeyProvider != null) {
			clientKeyProvider.accept(new KeyStoreHandler2(this, null));
		}
		if (serverKeyProvider != null) {
			serverKeyProvider.accept(new KeyStoreHandler(this, null));
		}
		if (keyStore != null) {
			transfer.setClientCertificates(keyStore, "");
			transfer.setServerCertificates(keyStore);
		}
	}
}
