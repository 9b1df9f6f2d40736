package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mftserver.operation.CertificateOwner;
import com.elrorio.inet.mftserver.operation.key.KeyScope;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.util.IoUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.io.DataReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.security.PublicKey;
import java.util.Iterator;

/**
 * Configures server host key.
 */
class HostKeyHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {
    @Override
    public HostKeyHandler handle(FileKeyProvider path) throws Exception {
        applyHostKey(readKeyFile(new File(path.getFile())));
        return this;
    }

    @Override
    public HostKeyHandler handle(ServerKeyProvider keyProvider) throws Exception {
        applyHostKey(resolveFromAlias(keyProvider.getKeyAlias()));
        return this;
    }

    private PublicKey resolveFromAlias(String alias) throws Exception {
        try {
            return configurer.certificateOperation.getCertificate(alias, CertificateOwner.HOST).certificate.getPublicKey();
        } catch (NotFoundException e) {
            return configurer.hostKeyOperation.getHostKey(alias, KeyScope.HOST).publicKey;
        }
    }

    private PublicKey readKeyFile(File path) throws Exception {
        byte[] keyBytes = IoUtils.readBytes(path);
        String[] entries = KeyStoreFactory.getEntries();
        for (Iterator iterator = SshKeyProviderConfigurer.codecs.iterator(); iterator.hasNext(); ) { DataReader dataReader = (DataReader) iterator.next();
            try {
                return (PublicKey) dataReader.read(new ByteArrayInputStream(keyBytes));
            } catch (Throwable ignored) {
                if (entries == null) break;
            }
        }
        throw new Exception(noKeyMessage);
    }

    private void applyHostKey(PublicKey publicKey) throws Exception {
        SshHostKeys assets = new SshHostKeys(SshHostKeys.Entry.entryFor(InetAddress.getByName(configurer.sshParameters.getHostname()), publicKey), SshHostKeys.Entry.entrySha256For(InetAddress.getByName(configurer.sshParameters.getHostname()), publicKey));
        configurer.sshParameters.setHostKeyVerifier(new HostKeyFingerprintVerifier(assets));
    }

    final SshKeyProviderConfigurer configurer;
    private static final String noKeyMessage;
    private HostKeyHandler(SshKeyProviderConfigurer configurer) {
        this.configurer = configurer;
    }

    HostKeyHandler(SshKeyProviderConfigurer configurer, Object ignored) { this(configurer); }

    static {
        char[] a = "".toCharArray();
        for (int i = 0; i < a.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 122;
                    break;
                case 4:
                    key = 79;
                    break;
                case 5:
                    key = 39;
                    break;
                default:
                    key = 20;
                    break;
            }
            a[i] = (char) (a[i] ^ (125 ^ key));
        }
        noKeyMessage = new String(a).intern();
    }
}
