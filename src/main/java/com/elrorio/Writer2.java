package com.elrorio;

public interface Writer2<M> extends Channel2 {

  void write(M message) throws WrappedIOException2;

}
