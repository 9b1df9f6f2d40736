package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.PemPublicKeyCodec;
import com.elrorio.util.keystore.PemPublicKeyReader;
import com.elrorio.util.keystore.PublicKeyDecoder;
import com.elrorio.util.keystore.PublicKeyReader;
import com.elrorio.util.keystore.RsaPublicKeyCodec;

import java.security.PublicKey;
import java.util.List;

public class SshKeyConfigurator {
    final EventBus eventBus;
    private final KeyProvider primaryKeyProvider;
    private final KeyProvider secondaryKeyProvider;
    SshParameters sshParameters;

    static final List<DataReader<PublicKey>> keyReaders;
    private static final String[] strings;

    // Texts are kept XOR-encoded and decoded once when the class is loaded; the readers depend on them.
    static {
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
        keyReaders = CollectionUtils.newArrayList(new DataReader[]{
                new PublicKeyReader(strings[1], null),
                new PublicKeyReader(strings[0], null),

                new PemPublicKeyReader(new PublicKeyReader(strings[1], null)),
                new PemPublicKeyReader(new PublicKeyReader(strings[0], null)),

                new RsaPublicKeyCodec(null),
                new PublicKeyDecoder(null),
                new PemPublicKeyCodec(new PublicKeyDecoder(null)),
                new PemPublicKeyCodec(new RsaPublicKeyCodec(null))
        });
    }

    public SshKeyConfigurator(EventBus eventBus, KeyProvider primaryKeyProvider, KeyProvider secondaryKeyProvider) {
        Preconditions.checkNotNull(eventBus);
        this.eventBus = eventBus;
        this.primaryKeyProvider = primaryKeyProvider;
        this.secondaryKeyProvider = secondaryKeyProvider;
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
        if (primaryKeyProvider != null) {
            primaryKeyProvider.accept(new KeyProviderHandler(this, null));
        }
    }

    private void applySecondaryKeys() throws Exception {
        if (secondaryKeyProvider != null) {
            secondaryKeyProvider.accept(new HostKeyVerificationHandler(this, null));
        }
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ keyAt(index));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 12;
            case 1:
                return 110;
            case 2:
                return 80;
            case 3:
                return 46;
            default:
                return 117;
        }
    }

}
