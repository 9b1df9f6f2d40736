package com.elrorio;

public interface ByteWriter extends Channel2 {

    void write(byte b) throws WrappedIOException2;

    void write(byte[] b, int off, int len) throws WrappedIOException2;

    void flush() throws WrappedIOException2;
}
