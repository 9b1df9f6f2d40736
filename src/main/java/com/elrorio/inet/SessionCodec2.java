package com.elrorio.inet;

public interface SessionCodec2 {

    BytePair createSession() throws InetIoException;

    byte[] encode(BytePair bytePair, byte[] bytes, int operation) throws InetIoException;

}
