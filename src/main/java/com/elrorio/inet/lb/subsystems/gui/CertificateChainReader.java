package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;

public class CertificateChainReader implements DataReader<Certificate[]> {

    private final DataReader<Certificate> delegate;

    public CertificateChainReader(DataReader<Certificate> delegate) {
        Assert.notNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public Certificate[] read(InputStream in) throws IOException {
        Certificate c = delegate.read(in);
        return new Certificate[] {c};
    }
}
