package com.elrorio.inet.keyexchange;

public interface KeyExchange {

    DhKeyPair generateKeys() throws KeyExchangeException;

    byte[] deriveSecret(DhKeyPair ourKeys, byte[] theirPublic, int length) throws KeyExchangeException;
}
