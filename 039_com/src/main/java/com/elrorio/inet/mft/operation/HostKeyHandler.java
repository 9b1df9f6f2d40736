package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mftserver.operation.key.KeyType2;
import com.elrorio.inet.mftserver.operation.key.PublicKeyType;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.util.IoUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.io.DataReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.security.PublicKey;

class HostKeyHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {
    final SshKeyConfigurer owner;

    HostKeyHandler(SshKeyConfigurer owner) {
        this.owner = owner;
    }

    @Override
    public HostKeyHandler handle(FileKeyProvider fileKeyProvider) throws Exception {
        applyHostKey(readPublicKeyFile(new File(fileKeyProvider.getFile())));
        return this;
    }

    @Override
    public HostKeyHandler handle(ServerKeyProvider serverKeyProvider) throws Exception {
        applyHostKey(lookupPublicKey(serverKeyProvider.getKeyAlias()));
        return this;
    }

    private PublicKey lookupPublicKey(String alias) throws Exception {
        try {
            return owner.certificateLookup.getCertificate(alias, KeyType2.HOST).certificate.getPublicKey();
        } catch (NotFoundException e) {
            return owner.hostKeyLookup.getPublicKey(alias, PublicKeyType.HOST).publicKey;
        }
    }

    private PublicKey readPublicKeyFile(File keyFile) throws Exception {
        byte[] bytes = IoUtils.readBytes(keyFile);
        int code = KeyStoreLoader.getInitFlag();
        for (DataReader<PublicKey> publicKeyReader : owner.publicKeyReaders) {
            try {
                return publicKeyReader.read(new ByteArrayInputStream(bytes));
            } catch (Throwable t) {
                if(code==0)
                   break;
            }
        }
        throw new Exception(noKeyMessage);
    }

    private void applyHostKey(PublicKey publicKey) throws Exception {
        // Accept only this key, by fingerprint, for the configured host.
        SshHostKeys keys = new SshHostKeys(
                SshHostKeys.Entry.entryFor(InetAddress.getByName(owner.sshParameters.getHostname()), publicKey),
                SshHostKeys.Entry.entrySha256For(InetAddress.getByName(owner.sshParameters.getHostname()), publicKey));
        owner.sshParameters.setHostKeyVerifier(new HostKeyFingerprintVerifier(keys));
    }

    private static final String noKeyMessage;

    // Decodes the obfuscated string constant.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (65 ^ mask));
            i++;
        } while (i < chars.length);
        noKeyMessage = new String(chars).intern();
    }
}
