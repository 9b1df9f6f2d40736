package com.elrorio.inet.crypto;

public interface KeyAgreement2 {
    KeyMaterial generateKeyPair() throws CryptoException;

    byte[] computeSharedSecret(KeyMaterial keyMaterial, byte[] publicKeyBytes, int length) throws CryptoException;
}
