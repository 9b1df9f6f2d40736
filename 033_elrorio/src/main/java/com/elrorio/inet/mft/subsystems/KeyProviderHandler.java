package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerCertificateRequest;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.keystore.KeyStores;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

class KeyProviderHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private KeyProviderHandler(final As2KeyStoreOperation owner) {
        this.owner = owner;
    }

    @Override
    public void handle(final FileKeyProvider fileKeyProvider) throws Exception {
        KeyStore source = KeyStores.loadKeyStoreFile(new File(fileKeyProvider.getFile()), fileKeyProvider.getFilePassword());
        if (null == owner.sslKeyStore) {
            owner.sslKeyStore = source;
        } else {
            Enumeration enumeration = source.aliases();

            while (enumeration.hasMoreElements()) {
                String alias = (String) enumeration.nextElement();

                if (source.isCertificateEntry(alias)) {
                    Certificate certificate = source.getCertificate(alias);
                    owner.sslKeyStore.setCertificateEntry(alias, certificate);
                }
            }
        }
    }

    @Override
    public void handle(final ServerKeyProvider serverKeyProvider) throws Exception {
        final String alias = serverKeyProvider.getKeyAlias();
        final ServerCertificateRequest request =
            owner.context.resolve(new ServerCertificateRequest(alias));
        if (null == owner.sslKeyStore) {
            owner.sslKeyStore = KeyStores.loadKeyStore(storeType, "", null);
        }
        owner.sslKeyStore.setCertificateEntry(alias, request.getCertificate());
    }

    private static final String storeType;

    // stored XOR-masked with a repeating five-value key
    static {
        int[] key = {110, 15, 103, 36, 120};
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ key[index % 5]);
            index++;
        } while (index < length);
        storeType = new String(chars).intern();
    }

    final As2KeyStoreOperation owner;
}
