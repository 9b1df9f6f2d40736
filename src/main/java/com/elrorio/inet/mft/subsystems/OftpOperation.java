/*
 * Configures an OFTP file transfer with SSL, encryption and signing key stores taken from optional
 * key providers. applyTo casts the transfer to OftpFileTransfer and applies the three groups in
 * order. Each provider is visited by a handler that is given this operation, and a transfer setter
 * is called only when the matching key store field is non-null afterwards. For signing, a key
 * store is created when none was supplied, and certificates from a TrustedCertificatesRequest
 * dispatched on the event bus are added to it. Any exception, including a failed cast, is rethrown
 * wrapped as a FileTransferException.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.mft.TrustedCertificatesRequest;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Checks;
import com.elrorio.util.EventBus;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.security.KeyStore;
import java.security.cert.Certificate;

public class OftpOperation implements FileTransferOperation {

    final EventBus context;
    private final KeyProvider sslKeyProvider;
    private final KeyProvider sslTrustProvider;
    private final KeyProvider encryptionKeyProvider;
    private final KeyProvider signingKeyProvider;
    /**
     * Package-visible so same-package handlers given this operation can reach them; they start
     * null and are not cleared between applyTo calls on one instance.
     */
    KeyStore sslKeyStore;
    KeyStore encryptionKeyStore;
    KeyStore signingKeyStore;

    /**
     * Resolved once at class load and passed as the first argument to createKeyStore.
     */
    private static final String keyStoreParameter;

    public static int counter = 0;

    static {
        keyStoreParameter = unmask("");
    }

    // The value is kept masked and unmasked with a rolling XOR when the class loads.
    private static String unmask(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with the index modulo 5; for example, index 7 gives remainder 2 and
            // uses the third key. The result is interned, so equal strings share one instance.
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public OftpOperation(EventBus context, KeyProvider sslKeyProvider, KeyProvider sslTrustProvider, KeyProvider encryptionKeyProvider, KeyProvider signingKeyProvider) {
        // Only the event bus is required; any provider may be null, which skips that part of the
        // settings.
        Checks.checkNotNull(context);
        this.context = context;
        this.sslKeyProvider = sslKeyProvider;
        this.sslTrustProvider = sslTrustProvider;
        this.encryptionKeyProvider = encryptionKeyProvider;
        this.signingKeyProvider = signingKeyProvider;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
        try {
            // A transfer of another type fails this cast, and the catch below wraps the resulting
            // exception.
            OftpFileTransfer oftp = (OftpFileTransfer) transfer;
            applySslSettings(oftp);
            applyEncryptionSettings(oftp);
            applySigningSettings(oftp);
            return this;
        } catch(Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    private void applySslSettings(OftpFileTransfer transfer) throws Exception {
        if (sslKeyProvider != null) {
            sslKeyProvider.accept(new KeyProviderHandler8(this, null));
        }
        if (sslTrustProvider != null) {
            sslTrustProvider.accept(new SslTrustStoreVisitor(this, null));
        }
        // Checked after both visitors have run, so a store reached through either of them is
        // applied.
        if (sslKeyStore != null) {
            transfer.setSslKeyStore(sslKeyStore);
        }
    }

    private void applyEncryptionSettings(OftpFileTransfer transfer) throws Exception {
        if (encryptionKeyProvider != null) {
            encryptionKeyProvider.accept(new KeyProviderHandler7(this, null));
        }
        if (encryptionKeyStore != null) {
            transfer.setEncryptionKeyStore(encryptionKeyStore);
        }
    }

    private void applySigningSettings(OftpFileTransfer transfer) throws Exception {
        // Without a signing provider, no key store is created and no certificate request is
        // dispatched.
        if (signingKeyProvider == null)
            return;
        signingKeyProvider.accept(new KeyStoreProviderHandler2(this, null));
        if (signingKeyStore == null) {
            // Fallback for when the provider's handler left no signing store in place.
            signingKeyStore = KeyStoreUtil.createKeyStore(keyStoreParameter, "", null);
        }
        // Certificates are dispatched for and added on every call, to either the supplied store or
        // the newly created one.
        Certificate certificates[] = context.dispatchCommand(new TrustedCertificatesRequest()).certificates;
        KeyStoreUtil.addCertificates(signingKeyStore, certificates);
        if (signingKeyStore != null) {
            transfer.setSigningKeyStore(signingKeyStore);
        }
    }
}
