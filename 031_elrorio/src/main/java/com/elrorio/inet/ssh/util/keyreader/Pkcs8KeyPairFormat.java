/*
 * Reads a key pair from raw bytes in PEM form through ResultsPanel.readKeyPair, with a codec
 * created without a provider.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.ByteArrayDataSource;
import com.elrorio.KeyPairCodec;
import com.elrorio.PemKeyPairFormat;
import com.elrorio.ResultsPanel;

import java.security.KeyPair;

public class Pkcs8KeyPairFormat implements KeyPairFormat {
    @Override
    public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {
        try {
            ByteArrayDataSource resource = new ByteArrayDataSource(data);
            return ResultsPanel.readKeyPair(resource, PemKeyPairFormat.create(), KeyPairCodec.createWithoutProvider());
        } catch (Exception ex) {
            // Any exception, including one that is already a FormatException, is wrapped, so
            // callers see only FormatException.
            throw new FormatException(ex);
        }
    }
}
