package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CertificateMapFile implements DataFile<CertificateMap> {

    private final DataSource source;

    public CertificateMapFile(DataSource source) {
        Assert.notNull(source);
        this.source = source;
    }

    @Override
    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return source.readAllowed();
    }

    @Override
    public void write(CertificateMap obj) throws IOException {
        OutputStream stream = source.getOutputStream();
        try {
            CertificateMapIo.writeCertificateMap(obj, stream);
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    @Override
    public CertificateMap read() throws IOException {
        InputStream stream = source.getInputStream();
        try {
            return CertificateMapIo.readCertificateMap(stream);
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

}
