/*
 * Fills the owning AS2KeyStoreOperation's signingKeyStore from one of two key sources. It either
 * loads a key store file with its password, or fetches a key and certificate chain by alias
 * through the operation's context and puts them into a new in-memory key store. Each handle call
 * assigns the field.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;
import java.security.Key;
import java.security.cert.Certificate;

class KeyProviderHandler4 implements FileKeyProvider.Handler, ServerKeyProvider.Handler {
    final AS2KeyStoreOperation operation;

    private KeyProviderHandler4(AS2KeyStoreOperation operation) {
        this.operation = operation;
    }

    @Override 
    public void handle(FileKeyProvider provider) throws Exception {
            operation.signingKeyStore = KeyStoreUtil.loadDefaultKeyStoreFile(new File(provider.getFile()), provider.getFilePassword());
    }

    @Override 
    public void handle(ServerKeyProvider provider) throws Exception {
        KeyAliasQuery request = new KeyAliasQuery(provider.getKeyAlias());
        // The query goes out through the operation's context, and the returned query carries the
        // key and the certificate chain.
        KeyAliasQuery response = operation.context.dispatchCommand(request);

        operation.signingKeyStore = KeyStoreUtil.createKeyStore(strings, "", null);

        Key key = response.getKey();
        Certificate[] chain = response.getCertificateChain();
        // The entry is stored under the provider's alias with an empty password, so reading it
        // back needs that alias and an empty char array.
        operation.signingKeyStore.setKeyEntry(provider.getKeyAlias(), key, new char[0], chain);
    }

    private static final String strings;
    static {
        strings = decode("");
    }

    // Removes the XOR mask from a string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The masks repeat every five characters: for example, index 7 gives 7 % 5 = 2, so
            // mask 21.
            switch (i % 5) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 98;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    KeyProviderHandler4(AS2KeyStoreOperation operation, KeyProviderHandlerTag tag) {
        this(operation);
    }
}
