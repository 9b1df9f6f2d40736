package com.elrorio;

import java.io.IOException;
import java.io.InputStream;

public interface BufferFiller {
    void readInto(InputStream in, byte[] buffer) throws IOException;

    void transformInto(byte[] source, byte[] buffer) throws IOException;
}
