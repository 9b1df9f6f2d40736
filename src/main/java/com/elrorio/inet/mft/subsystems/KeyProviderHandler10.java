/*
 * Fills the configurator's SSL key store from one of two key providers. A file provider loads a
 * store from a file with its password. A server provider looks up a key and certificate chain by
 * alias through the server settings bus, then builds a fresh store holding that single entry. Each
 * handle call overwrites the configurator's sslKeyStore.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.EventBus;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;

class KeyProviderHandler10 implements FileKeyProvider.Handler, ServerKeyProvider.Handler {
    /**
     * Shared target, so whichever handle call runs last decides the key store.
     */
    final SslKeyConfigurator configurator;
    private static final String storeSpec;

    static {
        // Computed once at class load and passed to createKeyStore in the server handler.
        storeSpec = decode("");
    }

    // Strings are stored XOR-masked with a five-value repeating key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The index modulo five selects the key; for example, index 7 gives 7 % 5 = 2, so key
            // 57.
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private KeyProviderHandler10(SslKeyConfigurator configurator) {
        this.configurator = configurator;
    }

    @Override
    public void handle(FileKeyProvider fileKeyProvider) throws Exception {
        File file = new File(fileKeyProvider.getFile());
        String password = fileKeyProvider.getFilePassword();
        // Load failures propagate, leaving the previous store in place.
        configurator.sslKeyStore = KeyStoreUtil.loadDefaultKeyStoreFile(file, password);
    }

    @Override
    public void handle(ServerKeyProvider serverKeyProvider) throws Exception {
        EventBus options = configurator.serverSettings;
        String alias = serverKeyProvider.getKeyAlias();
        KeyAliasQuery query = new KeyAliasQuery(alias);
        KeyAliasQuery result = options.dispatchCommand(query);
        // A new store replaces any earlier one, so only the alias entry remains.
        configurator.sslKeyStore = KeyStoreUtil.createKeyStore(storeSpec, "", null);
        // The entry's password is an empty array, so reading the key back needs an empty password
        // too.
        char[] keyPass = new char[0];
        configurator.sslKeyStore.setKeyEntry(alias, result.getKey(), keyPass, result.getCertificateChain());
    }

    KeyProviderHandler10(SslKeyConfigurator configurator, HandlerAccess access) {
        this(configurator);
    }
}
