package com.elrorio.inet;

final class NullAlgorithmDescriptor extends AlgorithmDescriptor {

    NullAlgorithmDescriptor(String aAlgorithm, String aTransformation, Object aProvider, int keySize, int ivSize) {
        super(aAlgorithm, aTransformation, aProvider, keySize, ivSize);
    }

    @Override
    public Encryption encrypt(KeyExchangeSession keyExchangeSession, CipherDirection direction) {
        return Encryption.NONE;
    }

    @Override
    public Encryption decrypt(KeyExchangeSession keyExchangeSession, CipherDirection direction) {
        return Encryption.NONE;
    }
}
