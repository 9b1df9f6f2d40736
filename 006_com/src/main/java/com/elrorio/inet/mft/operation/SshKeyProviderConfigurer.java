package com.elrorio.inet.mft.operation;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.mftserver.operation.key.CertificateStore;
import com.elrorio.inet.mftserver.operation.HostKeyStore;
import com.elrorio.inet.mftserver.operation.ServerKeyStore;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.PemPublicKeyCodec;
import com.elrorio.PublicKeyCodec2;
import com.elrorio.util.keystore.PublicKeyPemCodec;
import com.elrorio.util.keystore.X509PublicKeyCodec;

import java.security.PublicKey;
import java.util.List;

/**
 * Applies configured key providers to SSH parameters.
 */
public class SshKeyProviderConfigurer {
    public SshKeyProviderConfigurer(KeyProvider provider1, KeyProvider provider2, ServerKeyStore keyStore, CertificateStore certificateStore, HostKeyStore hostKeyStore) {
        primaryProvider = provider1;
        secondaryProvider = provider2;
        keyOperation = keyStore;
        certificateOperation = certificateStore;
        hostKeyOperation = hostKeyStore;
    }

    public void configure(SshParameters sshParameters) throws FileTransferException {
        try {
            this.sshParameters = sshParameters;
            applyPrimaryProvider();
            applySecondaryProvider();
        } catch (Exception e) { throw FileTransferException.wrap(e);
        }
    }

    private void applyPrimaryProvider() throws Exception {
        try {
            if (primaryProvider != null) { primaryProvider.accept(new ClientKeyHandler(this, null));
            }
        } catch (Exception e) { throw unwrap(e);
        }
    }

    private void applySecondaryProvider() throws Exception {
        try {
            if (secondaryProvider != null) { secondaryProvider.accept(new HostKeyHandler(this, null));
            }
        } catch (Exception e) { throw unwrap(e);
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    final ServerKeyStore keyOperation;
    final CertificateStore certificateOperation;
    final HostKeyStore hostKeyOperation;
    SshParameters sshParameters;
    private final KeyProvider primaryProvider;
    private final KeyProvider secondaryProvider;
    static final List<DataReader<PublicKey>> codecs = MapBuilder.toList(new DataReader[]{X509PublicKeyCodec.createDefault(), PemPublicKeyCodec.withDefaultProvider(), PublicKeyCodec2.createDefault(), PublicKeyPemCodec.createDefault()});
}
