package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Checks;
import com.elrorio.util.KeyStoreSettings;

import java.security.KeyStore;

public class AS2KeyStoreOperation implements FileTransferOperation {

    final KeyStoreSettings settings;
    private final KeyProvider keyProvider;
    KeyStore keyStore;

    public AS2KeyStoreOperation(KeyStoreSettings settings,KeyProvider keyProvider) {
        Checks.notNull(settings);
        this.settings = settings;
        this.keyProvider = keyProvider;
    }

    public void applyTo(FileTransfer transfer) throws FileTransferException {
        try {
            AS2FileTransfer as2Transfer = (AS2FileTransfer) transfer;
            loadKeys();
            if (keyStore != null) {
                as2Transfer.setEncryptionKeyStore(keyStore);
            }
        } catch(Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    // the callback stores the loaded key store in keyStore
    private void loadKeys() throws Exception {
        if(keyProvider !=null) {
            keyProvider.accept(new KeyProviderCallback(this, null));
        }
    }

}
