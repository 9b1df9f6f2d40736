package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Debug;

import java.security.KeyStore;

public class KeyStoreTransferOperation implements FileTransferOperation {

    final com.elrorio.util.RequestExecutor context;
    private final KeyProvider clientKeyProvider;
    private final KeyProvider serverKeyProvider;

    KeyStore keyStore;

    public KeyStoreTransferOperation(com.elrorio.util.RequestExecutor context, KeyProvider clientKeyProvider, KeyProvider serverKeyProvider) {
        Debug.assertNotNull(context);
        this.context = context;
        this.clientKeyProvider = clientKeyProvider;
        this.serverKeyProvider = serverKeyProvider;
    }

    public FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        try {
            applyKeyStores((WebDavFileTransfer) fileTransfer);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
        return this;
    }

    private void applyKeyStores(WebDavFileTransfer transfer) throws Exception {
        if (clientKeyProvider != null) {
            clientKeyProvider.accept(new PartnerPlaceholderB(this, null));
        }
        if (serverKeyProvider != null) {
            serverKeyProvider.accept(new KeyProviderHandler3(this, null));
        }
        if (keyStore != null) {
            transfer.setClientCertificates(keyStore, "");
            transfer.setServerCertificates(keyStore);
        }
    }

}
