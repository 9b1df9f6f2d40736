package com.elrorio.inet;

public class ByteArrayPair {
    public final byte[] first;
    public final byte[] second;

    public ByteArrayPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
