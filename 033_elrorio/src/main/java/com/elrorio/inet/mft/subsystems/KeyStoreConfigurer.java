package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.mft.CertificateRequest;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Debug;
import com.elrorio.util.ExecutionContext;

import java.security.KeyStore;
import java.security.cert.Certificate;

public class KeyStoreConfigurer implements FileTransferOperation {

    final ExecutionContext context;
    private final KeyProvider sslKeyProvider;
    private final KeyProvider sslTrustProvider;
    private final KeyProvider encryptionKeyProvider;
    private final KeyProvider signingKeyProvider;

    KeyStore sslKeyStore;
    KeyStore encryptionKeyStore;
    KeyStore signingKeyStore;

    public KeyStoreConfigurer(ExecutionContext context, KeyProvider sslKeyProvider, KeyProvider sslTrustProvider, KeyProvider encryptionKeyProvider, KeyProvider signingKeyProvider) {
        Debug.checkNotNull(context);
        this.context = context;
        this.sslKeyProvider = sslKeyProvider;
        this.sslTrustProvider = sslTrustProvider;
        this.encryptionKeyProvider = encryptionKeyProvider;
        this.signingKeyProvider = signingKeyProvider;
    }

    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        try {
            OftpFileTransfer oftpTransfer = (OftpFileTransfer) transfer;
            configureSsl(oftpTransfer);
            configureEncryption(oftpTransfer);
            configureSigning(oftpTransfer);
            return this;
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    private void configureSsl(OftpFileTransfer transfer) throws Exception {
        if (sslKeyProvider != null)
            sslKeyProvider.accept(new SslKeyLoader(this));
        if (sslTrustProvider != null)
            sslTrustProvider.accept(new SslTrustLoader(this));
        if (sslKeyStore != null)
            transfer.setSslKeyStore(sslKeyStore);
    }

    private void configureEncryption(OftpFileTransfer transfer) throws Exception {
        if (encryptionKeyProvider != null)
            encryptionKeyProvider.accept(new EncryptionKeyLoader(this));
        if (encryptionKeyStore != null)
            transfer.setEncryptionKeyStore(encryptionKeyStore);
    }

    private void configureSigning(OftpFileTransfer transfer) throws Exception {

        if (signingKeyProvider == null)
            return;

        signingKeyProvider.accept(new KeystoreKeyProviderHandler(this));

        if (signingKeyStore == null)
            signingKeyStore = com.elrorio.util.keystore.KeyStores.loadKeyStore(keyStoreType, "", null);

        // add the certificates returned for the request to the signing keystore
        Certificate[] certificates = context.execute(new CertificateRequest()).certificates;
        com.elrorio.util.keystore.KeyStores.addCertificates(signingKeyStore, certificates);

        if (signingKeyStore != null)
            transfer.setSigningKeyStore(signingKeyStore);
    }

    private static final String keyStoreType;

    static {
        // the keystore type is stored XOR-encoded
        char[] chars = "".toCharArray();
        int[] key = {70, 60, 82, 66, 36};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        keyStoreType = new String(chars).intern();
    }
}
