package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.keystore.ApplicationConfiguration;

import java.security.KeyPair;

public class PemKeyPairFormat implements KeyPairFormat {
    @Override
    public KeyPair restoreKeyPair(byte[] keyPairBytes, String passphrase) throws FormatException {
        try {
            return ApplicationConfiguration.readKeyPair(new ByteArrayInputStream(keyPairBytes), passphrase);
        } catch (Exception e) {
            throw new FormatException(e);
        }
    }
}
