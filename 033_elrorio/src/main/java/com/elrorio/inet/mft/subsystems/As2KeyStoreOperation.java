package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.AS2FileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.inet.mft.CertificateRequest;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Context;
import com.elrorio.util.Debug;
import com.elrorio.util.keystore.KeyStores;

import java.security.KeyStore;
import java.security.cert.Certificate;

public class As2KeyStoreOperation implements FileTransferOperation {

    final Context context;
    private final KeyProvider sslKeyProvider;
    private final KeyProvider sslTrustProvider;
    private final KeyProvider encryptionKeyProvider;
    private final KeyProvider signingKeyProvider;
    KeyStore sslKeyStore;
    KeyStore encryptionKeyStore;
    KeyStore signingKeyStore;
    
    public static int flipCount;

    public As2KeyStoreOperation(Context context, KeyProvider sslKeyProvider, KeyProvider sslTrustProvider, KeyProvider encryptionKeyProvider, KeyProvider signingKeyProvider) {
        Debug.notNull(context);
        this.context = context;
        this.sslKeyProvider = sslKeyProvider;
        this.sslTrustProvider = sslTrustProvider;
        this.encryptionKeyProvider = encryptionKeyProvider;
        this.signingKeyProvider = signingKeyProvider;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        try {
            AS2FileTransfer as2 = (AS2FileTransfer) transfer;
                applySslSettings(as2);
                applyEncryptionSettings(as2);
                applySigningSettings(as2);
            return this;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    private void applySslSettings(AS2FileTransfer as2) throws Exception {
        if (sslKeyProvider != null) {
            sslKeyProvider.accept(new SslKeyLoader(this));
        }
        if (sslTrustProvider != null) {
            sslTrustProvider.accept(new KeyProviderHandler(this));
        }
        if (sslKeyStore != null) {
            as2.setSslKeyStore(sslKeyStore);
        }
    }

    private void applyEncryptionSettings(AS2FileTransfer as2) throws Exception {
        if (encryptionKeyProvider != null) {
            encryptionKeyProvider.accept(new KeyStoreCertificateHandler(this));
        }
        if (encryptionKeyStore != null) {
            as2.setEncryptionKeyStore(encryptionKeyStore);
        }
    }

    private void applySigningSettings(AS2FileTransfer as2) throws Exception {
        if (signingKeyProvider != null) {
            signingKeyProvider.accept(new KeyStoreKeyEntryHandler(this));
        }
        if (signingKeyStore == null) {
            signingKeyStore = KeyStores.loadKeyStore(keyStoreAlias, "", null);
        }
        Certificate[] seal = context.request(new CertificateRequest()).certificates;
        KeyStores.addCertificates(signingKeyStore, seal);
        if (signingKeyStore != null) {
            as2.setSigningKeyStore(signingKeyStore);
        }
    }

    private static final String keyStoreAlias = "".intern();
}
