package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;

import java.security.KeyStore;

public class AftpSslTransferOperation implements FileTransferOperation {

    final EventBus registry;

    private final KeyProvider keyStoreProvider;
    private final KeyProvider trustStoreProvider;

    KeyStore sslKeyStore;

    public AftpSslTransferOperation(EventBus registry, KeyProvider keyStoreProvider, KeyProvider trustStoreProvider) {
        Preconditions.checkNotNull(registry);
        this.registry = registry;
        this.keyStoreProvider = keyStoreProvider;
        this.trustStoreProvider = trustStoreProvider;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        try {
            configureTransfer((AftpFileTransfer) transfer);
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }

        return this;
    }

    private void configureTransfer(AftpFileTransfer transfer) throws Exception {
        if (null != keyStoreProvider) {
            keyStoreProvider.accept(new KeyProviderHandler3(this));
        }
        if (null != trustStoreProvider) {
            trustStoreProvider.accept(new KeyProviderHandler2(this));
        }

        if (null != sslKeyStore) {
            transfer.setSslKeyStore(sslKeyStore);
            transfer.setSecurityMode(AftpFileTransfer.SecurityMode.FULL_TIME_PROTECTED);
        }
    }
}
