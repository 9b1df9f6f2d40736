/*
 * Feeds trust material into the keystore shared with an FtpsCertificateOperation, acting as the
 * handler for two kinds of key provider. A file provider's keystore is loaded from disk. It
 * becomes the operation's keystore if none is set yet, or has its certificate entries copied into
 * the existing one. A server provider's alias is sent as a ServerKeyRequest through the
 * operation's context, and the returned certificate is stored under that alias. Both handlers
 * write operation.keyStore directly, so the first provider handled decides which keystore later
 * ones add to.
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

class KeyStoreKeyProviderHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    final FtpsCertificateOperation operation;
    private static final String KEY_STORE_TYPE = decode("");

    private KeyStoreKeyProviderHandler(FtpsCertificateOperation operation) {
        this.operation = operation;
    }

    @Override
    public void handle(FileKeyProvider fileKeyProvider) throws Exception {
        int flag = OftpOperation.counter;
        KeyStore importedKeyStore = KeyStoreUtil.loadDefaultKeyStoreFile(new File(fileKeyProvider.getFile()),
                fileKeyProvider.getFilePassword());
        // With no keystore yet, the loaded one is adopted whole rather than copied.
        if (operation.keyStore == null) {
            operation.keyStore = importedKeyStore;
            if (flag == 0) {
                return;
            }
        }
        Enumeration allKeyStoreAliases = importedKeyStore.aliases();
        while (allKeyStoreAliases.hasMoreElements()) {
            String alias = (String) allKeyStoreAliases.nextElement();
            // Only certificate entries are merged, so private-key entries in the loaded file are
            // not carried over.
            if (importedKeyStore.isCertificateEntry(alias)) {
                Certificate cert = importedKeyStore.getCertificate(alias);
                // setCertificateEntry replaces any certificate already stored under the same
                // alias.
                operation.keyStore.setCertificateEntry(alias, cert);
            }
            if (flag != 0) {
                break;
            }
        }
    }

    @Override
    public void handle(ServerKeyProvider serverKeyProvider) throws Exception {
        // The certificate comes back on the returned request object, so it can only be stored once
        // the dispatch has finished.
        ServerKeyRequest request = operation.context.dispatchCommand(new ServerKeyRequest(serverKeyProvider.getKeyAlias()));
        if (operation.keyStore == null) {
            // Created lazily so that a server provider handled first still has a keystore to write
            // into.
            operation.keyStore = KeyStoreUtil.createKeyStore(KEY_STORE_TYPE, "", null);
        }
        operation.keyStore.setCertificateEntry(serverKeyProvider.getKeyAlias(), request.certificate());
    }

    KeyStoreKeyProviderHandler(FtpsCertificateOperation operation, KeyProviderHandlerAccess access) {
        this(operation);
    }

    // Decodes a string literal kept in XOR-obfuscated form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by character position, so index 7 uses case 2.
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
