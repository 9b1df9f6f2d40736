package com.elrorio.inet.keyexchange;

public class DhKeyPair {
    public static int counter;
    public final byte[] publicKey;

    public final byte[] privateKey;

    public DhKeyPair(byte[] publicKey, byte[] privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
}
