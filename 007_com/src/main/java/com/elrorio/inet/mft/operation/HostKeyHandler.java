package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mftserver.operation.key.CertificateOwner;
import com.elrorio.inet.mftserver.operation.key.KeyOwner;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.security.PublicKey;

class HostKeyHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    final SshHostKeyResolver resolver;

    HostKeyHandler(SshHostKeyResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public HostKeyHandler handle(FileKeyProvider fileKeyProvider) throws Exception {
        applyHostKey(readPublicKey(new File(fileKeyProvider.getFile())));
        return this;
    }

    @Override
    public HostKeyHandler handle(ServerKeyProvider serverKeyProvider) throws Exception {
        applyHostKey(lookupPublicKey(serverKeyProvider.getKeyAlias()));
        return this;
    }

    private PublicKey lookupPublicKey(String alias) throws Exception {
        try {
            return resolver.hostCertificateRepository.getCertificateEntry(alias, CertificateOwner.HOST).certificate.getPublicKey();
        } catch (NotFoundException2 ignored) {
            return resolver.hostPublicKeyRepository.getPublicKeyEntry(alias, KeyOwner.HOST).publicKey;
        }
    }

    private PublicKey readPublicKey(File file) throws Exception {
        byte[] data = IoUtils.readBytes(file);
        String[] tmp = KeyStoreLoader.getOverrideArgs();
        for (DataReader<PublicKey> reader : SshHostKeyResolver.publicKeyReaders) {
            try {
                return reader.read(new ByteArrayInputStream(data));
            } catch (Throwable skip) {
                if (tmp != null) break;
            }
        }
        throw new Exception(errorMessage);
    }

    private void applyHostKey(final PublicKey publicKey) throws Exception {
        SshHostKeys hostKeys = new SshHostKeys(
                SshHostKeys.Entry.entryFor(InetAddress.getByName(resolver.sshParameters.getHostname()), publicKey),
                SshHostKeys.Entry.entrySha256For(InetAddress.getByName(resolver.sshParameters.getHostname()), publicKey)
        );
        resolver.sshParameters.setHostKeyVerifier(new HostKeyFingerprintVerifier(hostKeys));
    }

    private static final String errorMessage;
    static {
        // decodes the string constant in place
        char[] chars = "".toCharArray();
        int key = 42;
        int index = 0;
        do {
            chars[index] ^= key;
            switch (index % 7) {
                case 0:
                    chars[index] ^= 67;
                    break;
                case 1:
                    chars[index] ^= 62;
                    break;
                case 2:
                    chars[index] ^= 29;
                    break;
                case 3:
                    chars[index] ^= 97;
                    break;
                case 4:
                    chars[index] ^= 1;
                    break;
                case 5:
                    chars[index] ^= 75;
                    break;
                default:
                    chars[index] ^= 20;
            }
        } while (++index < chars.length);
        errorMessage = new String(chars).intern();
    }

}
