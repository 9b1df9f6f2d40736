package com.elrorio;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public interface Transformer2 {
    void transformFile(File source, File target)
        throws GeneralException;

    byte[] transformBytes(byte[] data)
        throws GeneralException;

    void transformStream(InputStream is, OutputStream os)
        throws GeneralException;
}
