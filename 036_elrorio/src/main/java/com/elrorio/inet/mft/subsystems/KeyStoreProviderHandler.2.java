package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;

class KeyStoreProviderHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {
    final FtpsCertificateOperation operation;
    private static final String keyStoreArgs = decode("");

    private KeyStoreProviderHandler(FtpsCertificateOperation operation) {
        this.operation = operation;
    }

    @Override
    public void handle(FileKeyProvider fileKeyProvider) throws Exception {
        operation.keyStore = KeyStoreUtil.loadDefaultKeyStoreFile(new File(fileKeyProvider.getFile()), fileKeyProvider.getFilePassword());
    }

    @Override
    public void handle(ServerKeyProvider serverKeyProvider) throws Exception {
        KeyAliasQuery query = operation.context.request(new KeyAliasQuery(serverKeyProvider.getKeyAlias()));
        operation.keyStore = KeyStoreUtil.createKeyStore(keyStoreArgs, "", null);
        operation.keyStore.setKeyEntry(serverKeyProvider.getKeyAlias(), query.getKey(), new char[0], query.getCertificateChain());
    }

    // Reverses the XOR obfuscation of the string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
