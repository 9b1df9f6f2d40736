package com.elrorio.inet.mft.operation;

import com.elrorio.inet.filetransfer.FileKeyProvider;
import com.elrorio.inet.filetransfer.PublicKeyConfig;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.security.PublicKey;

class HostKeyHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {
    final SshKeyConfigurer configurer;


    HostKeyHandler(SshKeyConfigurer configurer) {
        this.configurer = configurer;
    }

    @Override
    public HostKeyHandler handle(FileKeyProvider fileKeyProvider) throws Exception {
        pinHostKey(readPublicKeyFile(new File(fileKeyProvider.getFile())));
        return this;
    }

    @Override
    public HostKeyHandler handle(ServerKeyProvider serverKeyProvider) throws Exception {
        pinHostKey(loadPublicKeyByAlias(serverKeyProvider.getKeyAlias()));
        return this;
    }

    private PublicKey loadPublicKeyByAlias(String keyAlias) throws Exception {
        PublicKeyConfig command = new PublicKeyConfig(keyAlias);
        return configurer.keyManager.dispatchCommand(command).getPublicKey();
    }

    private PublicKey readPublicKeyFile(File file) throws Exception {
        byte[] publicKeyBytes = StreamUtils.readFileBytes(file);
        boolean stop = SshKeyConfigurer.isUninitialized();
        // try each known key format until one can read the file
        for (DataReader<PublicKey> codec : SshKeyConfigurer.codecs) {
            try {
                return codec.read(new ByteArrayInputStream(publicKeyBytes));
            } catch (Throwable t) {
                if (stop) {
                    break;
                }
            }
        }
        throw new Exception(unreadableKeyMessage);
    }

    private static final String unreadableKeyMessage = "".intern();

    private void pinHostKey(PublicKey publicKey) throws Exception {
        SshHostKeys hostKeys = new SshHostKeys(SshHostKeys.Entry.entryFor(
                InetAddress.getByName(configurer.sshParameters.getHostname()), publicKey));
        configurer.sshParameters.setHostKeyVerifier(new HostKeyFingerprintVerifier(hostKeys));
    }

}
