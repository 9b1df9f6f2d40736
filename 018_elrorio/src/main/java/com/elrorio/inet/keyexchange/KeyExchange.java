package com.elrorio.inet.keyexchange;

public interface KeyExchange {

	public KeyExchangeResult2 generateKeyPair() throws KeyExchangeException;

	public byte[] deriveSharedSecret(KeyExchangeResult2 keyExchangeResult, byte[] rawPublicKey, int minLength) throws KeyExchangeException;

}
