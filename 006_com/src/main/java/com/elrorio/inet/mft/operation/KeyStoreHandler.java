package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mftserver.operation.CertificateRole;
import com.elrorio.inet.mftserver.operation.CertificateService;
import com.elrorio.inet.mftserver.operation.HostCertificate;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.KeyStores;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class KeyStoreHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private static final String STORE_PARAMETER;

    static {
        // Decodes the XOR-masked argument used when a new key store is created.
        int[] mask = {76, 35, 17, 11, 80, 38, 3};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (31 ^ mask[i % 7]));
        }
        STORE_PARAMETER = new String(chars).intern();
    }

    private KeyStore keyStore;
    private CertificateService certificateSource;
    private boolean hostMode;

    public KeyStore loadKeyStore(KeyStore keyStore, KeyProvider keyProvider, CertificateService certificateSource, boolean hostMode) throws Exception {
        this.keyStore = keyStore;
        Parameters.assertNotNull(certificateSource);
        this.certificateSource = certificateSource;
        this.hostMode = hostMode;
        if (keyProvider != null) keyProvider.accept(this);
        return this.keyStore;
    }

    public KeyStore importCertificates(KeyStore keyStore, CertificateService certificateSource, boolean hostMode) throws Exception {
        this.keyStore = keyStore;
        int[] flags = OperationFlags.getFlags();
        Parameters.assertNotNull(certificateSource);
        this.certificateSource = certificateSource;
        List<HostCertificate> certificates = this.certificateSource.listHostCertificates(hostMode ? CertificateRole.HOST : CertificateRole.CLIENT);
        initKeyStore();
        for (HostCertificate certificate : certificates) {
            if (flags != null) {
                break;
            }
            this.keyStore.setCertificateEntry(UUID.randomUUID().toString().replace("-", ""), certificate.certificate);
        }
        if (Parameters.getFlags() == null) {
            OperationFlags.setFlags(new int[3]);
        }
        return this.keyStore;
    }

    @Override
    public KeyStoreHandler handle(FileKeyProvider keyProvider) throws Exception {
        int[] flags = OperationFlags.getFlags();
        KeyStore fileKeyStore = KeyStores.load(new File(keyProvider.getFile()), keyProvider.getFilePassword());

        if (keyStore == null) {
            keyStore = KeyStores.copy(fileKeyStore, keyProvider.getFilePassword());
            if (flags == null) {
                return this;
            }
        }
        Enumeration aliases = fileKeyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = (String) aliases.nextElement();
            if (fileKeyStore.isCertificateEntry(alias)) {
                Certificate certificate = fileKeyStore.getCertificate(alias);
                keyStore.setCertificateEntry(alias, certificate);
            }
            if (flags != null) {
                break;
            }
        }
        return this;
    }

    @Override
    public KeyStoreHandler handle(ServerKeyProvider keyProvider) throws Exception {
        int[] flags = OperationFlags.getFlags();
        if (hostMode) {
            importHostCertificate(keyProvider);
            if (flags == null) {
                return this;
            }
        }
        importClientCertificate(keyProvider);
        return this;
    }

    private void importHostCertificate(ServerKeyProvider keyProvider) throws Exception {
        HostCertificate certificate = certificateSource.getHostCertificate(keyProvider.getKeyAlias(), CertificateRole.HOST);
        initKeyStore();
        keyStore.setCertificateEntry(UUID.randomUUID().toString().replace("-", ""), certificate.certificate);
    }

    private void importClientCertificate(ServerKeyProvider keyProvider) throws Exception {
        HostCertificate certificate = certificateSource.getHostCertificate(keyProvider.getKeyAlias(), CertificateRole.CLIENT);
        initKeyStore();
        keyStore.setCertificateEntry(UUID.randomUUID().toString().replace("-", ""), certificate.certificate);
    }

    private void initKeyStore() throws Exception {
        if (keyStore == null) {
            keyStore = KeyStores.create(STORE_PARAMETER, "", null);
        }
    }

}
