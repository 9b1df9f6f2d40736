package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.CertificateIdentity;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

/**
 * Adapts {@link KeyPair} reader to {@link CertificateIdentity} reader.
 */
public class KeyPairReader implements DataReader<CertificateIdentity> {

    private final DataReader<KeyPair> delegate;

    public KeyPairReader(DataReader<KeyPair> delegate) {
        Preconditions.requireNonNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public CertificateIdentity read(InputStream data) throws IOException {
        KeyPair pair = delegate.read(data);
        return new CertificateIdentity(pair.getPrivate(), pair.getPublic());
    }
}
