package com.elrorio;

public interface MessageReader<M> extends Writer2<M> {

    M read() throws WrappedIOException2;
}
