package com.elrorio.inet;

public class ByteArrayPair {

    public final byte[] first;
    public final byte[] second;

    public ByteArrayPair(byte[] q, byte[] mac) {
        this.first = q;
        this.second = mac;
    }

    public static int count =0;
}
