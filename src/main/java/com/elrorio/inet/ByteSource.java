package com.elrorio.inet;

public interface ByteSource {

  public int read(byte[] buffer) throws ProtocolException;

  public void close();
}
