package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.ServerKeyRequest;
import com.elrorio.util.keystore.KeyStoreUtil;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

class KeyStoreProviderHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {


    // Kept XOR-encoded and decoded when the class loads.
    private static final String defaultType = decode("");
    private static final String keyStoreArgs = decode("");

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    final AS2KeyStoreOperation operation;
    final FtpsCertificateOperation ftpsOperation;

    private KeyStoreProviderHandler(AS2KeyStoreOperation operation) {
        this.operation = operation;
        this.ftpsOperation = null;
    }

    KeyStoreProviderHandler(FtpsCertificateOperation operation) {
        this.operation = null;
        this.ftpsOperation = operation;
    }

    @Override
    public void handle(FileKeyProvider fileKeyProvider) throws Exception {
        if (ftpsOperation != null) {
            ftpsOperation.keyStore = KeyStoreUtil.loadDefaultKeyStoreFile(new File(fileKeyProvider.getFile()), fileKeyProvider.getFilePassword());
            return;
        }
        KeyStore keyStore = KeyStoreUtil.loadDefaultKeyStoreFile(new File(fileKeyProvider.getFile()), fileKeyProvider.getFilePassword());
        if (operation.sslKeyStore == null) {
            operation.sslKeyStore = keyStore;
            return;
        }
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isCertificateEntry(alias)) {
                Certificate certificate = keyStore.getCertificate(alias);
                operation.sslKeyStore.setCertificateEntry(alias, certificate);
            }
        }
    }

    @Override
    public void handle(ServerKeyProvider serverKeyProvider) throws Exception {
        if (ftpsOperation != null) {
            KeyAliasQuery query = ftpsOperation.context.dispatch(new KeyAliasQuery(serverKeyProvider.getKeyAlias()));
            ftpsOperation.keyStore = KeyStoreUtil.createKeyStore(keyStoreArgs, "", null);
            ftpsOperation.keyStore.setKeyEntry(serverKeyProvider.getKeyAlias(), query.getKey(), new char[0], query.getCertificateChain());
            return;
        }
        String alias = serverKeyProvider.getKeyAlias();
        ServerKeyRequest request = operation.context.dispatchCommand(new ServerKeyRequest(alias));
        if (operation.sslKeyStore == null) {
            operation.sslKeyStore = KeyStoreUtil.createKeyStore(defaultType, "", null);
        }
        operation.sslKeyStore.setCertificateEntry(alias, request.getCertificate());
    }


    KeyStoreProviderHandler(AS2KeyStoreOperation operation, KeyProviderHandlerTag tag) {
        this(operation);
    }
}
