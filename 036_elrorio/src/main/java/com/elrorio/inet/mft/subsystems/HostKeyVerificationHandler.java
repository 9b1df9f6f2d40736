package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.PublicKeyRequest;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.security.PublicKey;

class HostKeyVerificationHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    final SshKeyConfigurator configurator;

    private static final String noKeyMessage = "";

    private HostKeyVerificationHandler(SshKeyConfigurator configurator) {
        this.configurator = configurator;
    }

    @Override
    public void handle(FileKeyProvider provider) throws Exception {
        File file = new File(provider.getFile());
        applyHostKey(readPublicKey(file));
    }

    @Override
    public void handle(ServerKeyProvider provider) throws Exception {
        PublicKey key = resolveAliasKey(provider.getKeyAlias());
        applyHostKey(key);
    }

    private PublicKey resolveAliasKey(String alias) throws Exception {
        return configurator.eventBus.send(new PublicKeyRequest(alias)).getPublicKey();
    }

    private PublicKey readPublicKey(File file) throws Exception {
        byte[] data = IoUtils.readBytes(file);
        for (DataReader reader : SshKeyConfigurator.keyReaders) {
            try {
                return (PublicKey) reader.read(new ByteArrayInputStream(data));
            } catch (Throwable e) {
                if (OftpOperation.counter != 0)
                    break;
            }
        }
        throw new Exception(noKeyMessage);
    }

    private void applyHostKey(PublicKey publicKey) throws Exception {
        SshHostKeys.Entry hostKeyEntry = SshHostKeys.Entry.entryFor(InetAddress.getByName(configurator.sshParameters.getHostname()), publicKey);
        SshHostKeys knownHosts = new SshHostKeys(hostKeyEntry);
        configurator.sshParameters.setHostKeyVerifier(new HostKeyFingerprintVerifier(knownHosts));
    }
}
