/*
 * Sets the operation's encryptionKeyStore from the provider handed in. A file provider's key store
 * is loaded from its file with its password. A server provider's alias is sent through the
 * operation's context, and the returned certificate is stored under that alias in a new key store.
 * Either path replaces the operation's previous key store.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.ServerKeyRequest;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;

class KeyProviderHandler7
implements FileKeyProvider.Handler,
ServerKeyProvider.Handler {
    /**
     * Both handlers write its encryptionKeyStore, and the server path also dispatches through its
     * context.
     */
    final OftpOperation operation;
    private static final String keystoreType;

    private KeyProviderHandler7(OftpOperation operation) {
        this.operation = operation;
    }

    @Override
    public void handle(FileKeyProvider provider) throws Exception {
        this.operation.encryptionKeyStore = KeyStoreUtil.loadDefaultKeyStoreFile(new File(provider.getFile()), provider.getFilePassword());
    }

    @Override
    public void handle(ServerKeyProvider provider) throws Exception {
        ServerKeyRequest request = this.operation.context.dispatchCommand(new ServerKeyRequest(provider.getKeyAlias()));
        this.operation.encryptionKeyStore = KeyStoreUtil.createKeyStore(keystoreType, "", null);
        // Only a certificate entry is stored, with no private key, in a key store of the type set
        // in the static block.
        this.operation.encryptionKeyStore.setCertificateEntry(provider.getKeyAlias(), request.getCertificate());
    }

    KeyProviderHandler7(OftpOperation operation, HandlerAccessToken token) {
        this(operation);
    }

    static {
        // decode the masked keystore type
        char[] chars = "".toCharArray();
        // Keys cycle by position modulo 5, so characters i and i+5 share a key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        keystoreType = new String(chars).intern();
    }
}
