package com.elrorio.inet.mft.operation;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.mftserver.operation.HostCertificateStore;
import com.elrorio.inet.mftserver.operation.HostPublicKeyStore;
import com.elrorio.inet.mftserver.operation.ServerKeyStore;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.OpenSshPublicKeyCodec;
import com.elrorio.util.keystore.PemPublicKeyCodec;
import com.elrorio.util.keystore.Ssh2PublicKeyCodec;
import com.elrorio.util.keystore.X509PublicKeyCodec;

import java.security.PublicKey;
import java.util.List;

/**
 * Passes the two configured key providers to their handlers for the given SSH parameters.
 */
public class SshKeyLoader {
    final ServerKeyStore context;
    final HostCertificateStore hostCertificateSource;
    final HostPublicKeyStore keyProviderSource;

    private final KeyProvider primarySource;
    private final KeyProvider secondarySource;

    SshParameters sshParameters;

    public SshKeyLoader(KeyProvider primarySource, KeyProvider secondarySource, ServerKeyStore contextSource, HostCertificateStore certificateSource, HostPublicKeyStore keyProviderSource) {
        this.primarySource = primarySource;
        this.secondarySource = secondarySource;
        this.context = contextSource;
        this.hostCertificateSource = certificateSource;
        this.keyProviderSource = keyProviderSource;
    }

    public void configure(SshParameters sshParameters) throws FileTransferException {
        try {
            this.sshParameters = sshParameters;
            applyPrimarySource();
            applySecondarySource();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    private void applyPrimarySource() throws Exception {
        try {
            if (primarySource != null) {
                primarySource.accept(new PrimarySourceHandler(this, null));
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }
    }

    private void applySecondarySource() throws Exception {
        try {
            if (secondarySource != null) {
                secondarySource.accept(new SecondarySourceHandler(this, null));
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }
    }

    static final List<DataReader<PublicKey>> publicKeyReaders = CollectionUtils2.listOf(new DataCodec[]{
        Ssh2PublicKeyCodec.create(),
        PemPublicKeyCodec.createWithDefaultProvider(),
        OpenSshPublicKeyCodec.create(),
        X509PublicKeyCodec.create()
    });

    private static Exception unwrapException(Exception e) {
        return e;
    }
}
