package com.elrorio;

public interface Publisher<M> extends Writer2<M> {

    void register(OperationListener<M> listener) throws WrappedIOException2;
    
}
