package com.elrorio.inet;

import java.security.KeyPair;

/**
 * Base interface for <code>KeyPair</code> loaders.
 */
public interface KeyPairLoader {
   public KeyPair loadKeyPair(byte[] keyData, String passphrase) throws CryptoException2;
}
