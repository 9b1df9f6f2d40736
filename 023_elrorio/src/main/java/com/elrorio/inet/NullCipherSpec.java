package com.elrorio.inet;

public final class NullCipherSpec implements CipherSuite {
    public NullCipherSpec() {
    }

    public int getIvLength() {
        return 0;
    }

    public int getBlockSize() {
        return 8;
    }

    public CipherTransform encrypt(byte[] encryptionKey, byte[] iv) {
        return new NullCipherTransform();
    }

    public CipherTransform decrypt(byte[] encryptionKey, byte[] iv) {
        return new NullCipherTransform();
    }
}
