package com.elrorio.util.io;

import java.io.InputStream;
import java.io.OutputStream;

public class ZipCompressionService implements CompressionService {

    @Override
    public InputStream compress(InputStream is) {
        return new DeflaterInputStream(is);
    }

    @Override
    public OutputStream decompress(OutputStream os) {
        return new InflaterOutputStream(os);
    }

}
