package com.elrorio;

public interface StreamDigest {
    int getDigestLength();

    StreamDigest update(byte[]data,int off,int len);

    byte[] digest(byte[]data,int off,int len);

    StreamDigest update(byte data);

    StreamDigest update(byte[]data);

    StreamDigest reset();

    byte[] digest();

    byte[] digest(byte[]data);
}
