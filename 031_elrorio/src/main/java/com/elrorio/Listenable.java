package com.elrorio;

public interface Listenable<M> extends MessageWriter<M> {

  void addListener(MessageListener<M> listener) throws WrappedIOException2;
}
