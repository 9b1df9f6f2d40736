/*
 * Turns a key provider into the SSL key store of an OftpOperation. A file provider loads a store
 * from disk with its password. A server provider asks the operation's context for the key and
 * certificate chain under an alias and places them in a new in-memory store. Each handle call
 * replaces operation.sslKeyStore, so the last provider handled wins.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;

class KeyProviderHandler8 implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private KeyProviderHandler8(OftpOperation operation) {
        this.operation = operation;
    }

    @Override
    public void handle(FileKeyProvider keyProvider) throws Exception {
        File file = new File(keyProvider.getFile());
        operation.sslKeyStore = KeyStoreUtil.loadDefaultKeyStoreFile(file, keyProvider.getFilePassword());
    }

    @Override
    public void handle(ServerKeyProvider keyProvider) throws Exception {
        // The query returned by dispatchCommand carries the key and certificate chain that are
        // read below.
        KeyAliasQuery keyAliasQuery = operation.context.dispatchCommand(new KeyAliasQuery(keyProvider.getKeyAlias()));

        operation.sslKeyStore = KeyStoreUtil.createKeyStore(decodedText, "", null);
        // The entry is stored under the provider's alias with an empty password, so later reads of
        // this key must pass an empty char array.
        operation.sslKeyStore.setKeyEntry(
                keyProvider.getKeyAlias(), keyAliasQuery.getKey(), new char[0], keyAliasQuery.getCertificateChain()
        );
    }

    final OftpOperation operation;
    private static final String decodedText;

    /**
     * The one-argument constructor is private, so package code can only build a handler through
     * this overload, which takes a HandlerAccessToken.
     */
    KeyProviderHandler8(OftpOperation operation, HandlerAccessToken token) {
        this(operation);
    }

    // decodes the string constant when the class is loaded
    static {
        // Each character is XORed in place with one of five values, picked by its position modulo
        // 5. decodedText1 and decodedText2 share this array, so the result is read from
        // decodedText2.
        char[] encryptedChar = "".toCharArray();
        int methodLength = encryptedChar.length;
        char[] decodedText2 = encryptedChar;
        boolean changeMethod = (methodLength > 1);
        int len = 0;
        while (true) {
            char[] decodedText1 = decodedText2;
            if (!changeMethod) {
                int j = len;
                do {
                    char c = decodedText1[j];
                    char operateChar;
                    switch (len % 5) {
                        case 0: operateChar = 27; break;
                        case 1: operateChar = 104; break;
                        case 2: operateChar = 60; break;
                        case 3: operateChar = 92; break;
                        default: operateChar = 118; break;
                    }
                    decodedText1[j] = (char) (c ^ operateChar);
                    len++;
                    if (methodLength != 0) {
                        changeMethod = true;
                        break;
                    }
                    j = methodLength;
                    decodedText1 = decodedText2;
                } while (true);
            } else if (methodLength > len) {
                changeMethod = false;
            } else {
                break;
            }
        }
        decodedText = new String(decodedText2).intern();
    }
}
