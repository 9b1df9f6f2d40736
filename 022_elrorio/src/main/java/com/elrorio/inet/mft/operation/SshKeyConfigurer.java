package com.elrorio.inet.mft.operation;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.PemPublicKeyCodec;
import com.elrorio.util.keystore.SshPublicKeyCodec;
import com.elrorio.util.keystore.KeyStoreIO;
import com.elrorio.util.keystore.X509PublicKeyCodec;

import java.security.PublicKey;
import java.util.List;

public class SshKeyConfigurer {
    static final List<DataReader<PublicKey>> codecs;

    final EventBus keyManager;

    static {
        if (!isInitialized()) {
            setInitialized(true);
        }
        codecs = CollectionUtil.linkedListOf(new DataCodec[]{X509PublicKeyCodec.createDefault(),
                SshPublicKeyCodec.create(), KeyStoreIO.create(),
                PemPublicKeyCodec.createDefault()});
    }

    private final KeyProvider privateKeyProvider;
    private final KeyProvider hostKeyProvider;
    SshParameters sshParameters;
    private static boolean initialized;


    public SshKeyConfigurer(EventBus keyManager, KeyProvider privateKeyProvider,
                            KeyProvider hostKeyProvider) {
        Parameters.assertNotNull(keyManager);
        this.keyManager = keyManager;
        this.privateKeyProvider = privateKeyProvider;
        this.hostKeyProvider = hostKeyProvider;
    }

    public void configure(SshParameters sshParameters) throws FileTransferException {
        try {
            this.sshParameters = sshParameters;
            applyPrivateKey();
            applyHostKey();
        } catch (Exception e) {
            throw FileTransferException.wrap(e);
        }
    }

    private void applyPrivateKey() throws Exception {
        try {
            if (privateKeyProvider != null) {
                privateKeyProvider.accept(new PrivateKeyHandler(this));
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private void applyHostKey() throws Exception {
        try {
            if (hostKeyProvider != null) {
                hostKeyProvider.accept(new HostKeyHandler(this));
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    public static void setInitialized(boolean paramBoolean) {
        initialized = paramBoolean;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        boolean bool;
        if (!isInitialized()) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

}
