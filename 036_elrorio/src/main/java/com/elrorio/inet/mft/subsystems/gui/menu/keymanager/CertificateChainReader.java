package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;

public class CertificateChainReader implements DataReader<Certificate[]> {
    private final DataReader<Certificate> certificateReader;


    public CertificateChainReader(DataReader<Certificate> certificateReader) {
        Preconditions.checkNotNull(certificateReader);
        this.certificateReader = certificateReader;
    }

    @Override
    public Certificate[] read(InputStream inputStream) throws IOException {
        Certificate certificate = this.certificateReader.read(inputStream);
        return new Certificate[]{certificate};
    }
}
