package com.elrorio.inet.mft.operation;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.mftserver.operation.key.KeyManager2;
import com.elrorio.inet.mftserver.operation.key.KeyRepository;
import com.elrorio.inet.mftserver.operation.key.PublicKeyRepository;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.OpenSshPublicKeyFormat;
import com.elrorio.util.keystore.PemPublicKeyFormat;
import com.elrorio.util.keystore.Ssh2PublicKeyFormat;
import com.elrorio.util.keystore.X509PublicKeyFormat;

import java.security.PublicKey;
import java.util.List;

public class SshHostKeyResolver {

    SshParameters sshParameters;
    final KeyRepository keyRepository;
    final KeyManager2 hostCertificateRepository;
    final PublicKeyRepository hostPublicKeyRepository;
    private final KeyProvider primaryProvider;
    private final KeyProvider secondaryProvider;

    public SshHostKeyResolver(
            KeyProvider primaryProvider,
            KeyProvider secondaryProvider,
            KeyRepository keyRepository,
            KeyManager2 hostCertificateRepository,
            PublicKeyRepository hostPublicKeyRepository
    ) {
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
        this.keyRepository = keyRepository;
        this.hostCertificateRepository = hostCertificateRepository;
        this.hostPublicKeyRepository = hostPublicKeyRepository;
    }

    public void configure(SshParameters sshParameters) throws FileTransferException {
        try {
            this.sshParameters = sshParameters;
            applyPrimaryKeys();
            applySecondaryKeys();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    private void applyPrimaryKeys() throws Exception {
        if (primaryProvider != null)
            primaryProvider.accept(new ClientKeyHandler(this));
    }

    private void applySecondaryKeys() throws Exception {
        if (secondaryProvider != null)
            secondaryProvider.accept(new HostKeyHandler(this));
    }

    static final List<DataReader<PublicKey>> publicKeyReaders =
            CollectionUtil.listOf(new DataCodec[]{
                    Ssh2PublicKeyFormat.withDefaultProvider(),
                    OpenSshPublicKeyFormat.withDefaultProvider(),
                    X509PublicKeyFormat.createWithDefaultProvider(),
                    PemPublicKeyFormat.withDefaultProvider()
            });

}
