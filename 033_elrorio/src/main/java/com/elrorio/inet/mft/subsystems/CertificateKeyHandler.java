package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerCertificateRequest;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.keystore.KeyStores;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

class CertificateKeyHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    final KeyProviderContext context;
    private static final String defaultKeystoreAlias = decode("");

    private CertificateKeyHandler(KeyProviderContext context) {
        this.context = context;
    }

    public void handle(FileKeyProvider provider) throws Exception {
        KeyStore keystore = KeyStores.loadKeyStoreFile(new File(provider.getFile()), provider.getFilePassword());
        if (context.keyStore == null) {
            context.keyStore = keystore;
            return;
        }

        for (Enumeration ks = keystore.aliases(); ks.hasMoreElements(); ) {
            String alias = (String) ks.nextElement();
            if (keystore.isCertificateEntry(alias)) {
                Certificate certificate = keystore.getCertificate(alias);
                context.keyStore.setCertificateEntry(alias, certificate);
            }
        }
    }

    public void handle(ServerKeyProvider provider) throws Exception {
        ServerCertificateRequest request = context.resources.execute(new ServerCertificateRequest(provider.getKeyAlias()));
        if (context.keyStore == null) {
            context.keyStore = KeyStores.loadKeyStore(defaultKeystoreAlias, "", null);
        }
        context.keyStore.setCertificateEntry(provider.getKeyAlias(), request.getCertificate());
    }

    CertificateKeyHandler(KeyProviderContext context, KeyProviderAccessor access) {
        this(context);
    }

    // Reverses the XOR scrambling applied to string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
