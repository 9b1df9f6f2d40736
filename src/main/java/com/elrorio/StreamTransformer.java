package com.elrorio;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamTransformer {
    void copy(File source, File target) throws CheckedWrapException;

    byte[] transformBytes(byte[] data, String outputFormat) throws CheckedWrapException;

    void transformStream(InputStream is, long size, OutputStream os, String outputFormat) throws CheckedWrapException;
}
