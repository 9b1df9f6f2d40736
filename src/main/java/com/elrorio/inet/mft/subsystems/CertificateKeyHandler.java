/*
 * Supplies an AS2 key store operation with the key store it uses for encryption, acting as the
 * handler for two key provider kinds. A file provider loads the store from disk with its file
 * password. A server provider asks the operation's context for the certificate under the
 * provider's alias and places it in a newly created store. Each call replaces
 * operation.encryptionKeyStore, so the last provider handled wins.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.ServerKeyRequest;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;

class CertificateKeyHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private static final String KEYSTORE_TYPE;
    final AS2KeyStoreOperation operation;

    private CertificateKeyHandler(AS2KeyStoreOperation operation) {
        this.operation = operation;
    }

    @Override
    public void handle(FileKeyProvider keyProvider) throws Exception {
        operation.encryptionKeyStore = KeyStoreUtil.loadDefaultKeyStoreFile(new File(keyProvider.getFile()), keyProvider.getFilePassword());
    }

    @Override
    public void handle(ServerKeyProvider keyProvider) throws Exception {
        // dispatchCommand returns the answered request, whose certificate is read afterward; any
        // exception it throws propagates out of handle.
        ServerKeyRequest query = operation.context.dispatchCommand(new ServerKeyRequest(keyProvider.getKeyAlias()));
        operation.encryptionKeyStore = KeyStoreUtil.createKeyStore(KEYSTORE_TYPE, "", null);
        // Only a certificate entry is stored, no private key, under the same alias the server was
        // asked about.
        operation.encryptionKeyStore.setCertificateEntry(keyProvider.getKeyAlias(), query.getCertificate());
    }

    /**
     * The tag argument is ignored; it only gives this constructor a signature distinct from the
     * private one.
     */
    CertificateKeyHandler(AS2KeyStoreOperation operation, KeyProviderHandlerTag tag) {
        this(operation);
    }

    // Reverses the XOR obfuscation applied to string constants
    private static String decode(String encoded) {
        // XORs each char with a key cycled by index modulo 5 and interns the result.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        KEYSTORE_TYPE = decode("");
    }
}
