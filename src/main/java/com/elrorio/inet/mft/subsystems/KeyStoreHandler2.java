/*
 * Fills a certificate transfer operation's key store from either a key file or a server-held key,
 * acting as the handler for both provider kinds. A file provider loads the store from the given
 * path with its password. A server provider queries the operation's context for the key and
 * certificate chain of an alias and puts them as a private key entry into a newly created store.
 * Each call replaces operation.keyStore.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;

class KeyStoreHandler2 implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private static final String KEYSTORE_TYPE;
    final CertificateTransferOperation operation;

    private KeyStoreHandler2(CertificateTransferOperation operation) {
        this.operation = operation;
    }

    @Override
    public void handle(FileKeyProvider keyProvider) throws Exception {
        operation.keyStore = KeyStoreUtil.loadDefaultKeyStoreFile(new File(keyProvider.getFile()), keyProvider.getFilePassword());
    }

    @Override
    public void handle(ServerKeyProvider keyProvider) throws Exception {
        KeyAliasQuery query = operation.context.dispatchCommand(new KeyAliasQuery(keyProvider.getKeyAlias()));
        operation.keyStore = KeyStoreUtil.createKeyStore(KEYSTORE_TYPE, "", null);
        // The entry is protected with an empty char array, so later reads of this key must pass an
        // empty password as well; both the key and the chain come from the answered query.
        operation.keyStore.setKeyEntry(keyProvider.getKeyAlias(), query.getKey(), new char[0], query.getCertificateChain());
    }

    /**
     * The tag argument is ignored; it only separates this constructor from the private one.
     */
    KeyStoreHandler2(CertificateTransferOperation operation, KeyStoreHandlerTag tag) {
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
                    key = 113;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 13;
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
