package com.elrorio.inet;

/**
 * Factory implementation that builds pass-through {@link Cipher2} instances.
 */
public final class NullCipherSpec implements CipherFactory {

    public int getKeyLength() {
        return 0;
    }

    public int getBlockLength() {
        return 8;
    }

    public Cipher2 createEncryptor(byte[] key, byte[] iv) {
        return new PassThroughTransform();
    }

    public Cipher2 createDecryptor(byte[] key, byte[] iv) {
        return new PassThroughTransform();
    }
}
