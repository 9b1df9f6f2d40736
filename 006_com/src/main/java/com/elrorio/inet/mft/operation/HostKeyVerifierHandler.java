package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mftserver.operation.CertificateKeyType;
import com.elrorio.inet.mftserver.operation.key.KeyScope;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.security.PublicKey;
import java.util.Iterator;

class HostKeyVerifierHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {
    final HostKeyContext hostKeyContext;

    private static final String errorMessage;

    // Unmasks the stored literal.
    static {
        char[] chars = "".toCharArray();
        int[] mask = {35, 3, 77, 125, 11, 14, 69};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ 78 ^ mask[i % 7]);
        }
        errorMessage = new String(chars).intern();
    }

    private HostKeyVerifierHandler(HostKeyContext hostKeyContext) {
        this.hostKeyContext = hostKeyContext;
    }

    @Override
    public HostKeyVerifierHandler handle(FileKeyProvider fileKeyProvider) throws Exception {
        PublicKey publicKey = readPublicKey(new File(fileKeyProvider.getFile()));
        applyHostKey(publicKey);
        return this;
    }

    @Override
    public HostKeyVerifierHandler handle(ServerKeyProvider serverKeyProvider) throws Exception {
        PublicKey publicKey = lookupPublicKey(serverKeyProvider.getKeyAlias());
        applyHostKey(publicKey);
        return this;
    }

    private PublicKey lookupPublicKey(String alias) throws Exception {
        //try and obtain a public key from certificate keys
        try {
            return hostKeyContext.certificateService.getKey(alias, CertificateKeyType.HOST).certificate.getPublicKey();
        } catch (ObjectNotFoundException e) {
            //nop
        }
        return hostKeyContext.keyService.getKey(alias, KeyScope.HOST).publicKey;
    }

    private PublicKey readPublicKey(File file) throws Exception {
        byte[] encodedKeyData = StreamUtils.readFileBytes(file);
        boolean initialized = KeyStoreLoader.isUninitialized();
        Iterator<DataReader<PublicKey>> iterator = HostKeyContext.keyReaders.iterator();
        while (iterator.hasNext()) {
            DataReader<PublicKey> reader = iterator.next();
            try {
                return reader.read(new ByteArrayInputStream(encodedKeyData));
            } catch (Throwable ignored) {
                if (initialized) {
                    break;
                }
            }
        }

        throw new Exception(errorMessage);
    }

    private void applyHostKey(PublicKey publicKey) throws Exception {
        SshHostKeys sshHostKeys = new SshHostKeys(
            SshHostKeys.Entry.entryFor(InetAddress.getByName(hostKeyContext.sshParameters.getHostname()), publicKey),
            SshHostKeys.Entry.entrySha256For(InetAddress.getByName(hostKeyContext.sshParameters.getHostname()), publicKey)
        );
        hostKeyContext.sshParameters.setHostKeyVerifier(new HostKeyFingerprintVerifier(sshHostKeys));
    }

    HostKeyVerifierHandler(HostKeyContext hostKeyContext, HostKeyAccessor ignored) {
        this(hostKeyContext);
    }
}
