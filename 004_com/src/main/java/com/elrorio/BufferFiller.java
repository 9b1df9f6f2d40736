package com.elrorio;

import java.io.IOException;
import java.io.InputStream;

public interface BufferFiller {
    
    void fill(InputStream is, byte[] buf) throws IOException;

    void fill(byte[] bytes, byte[] buf) throws IOException;

}
