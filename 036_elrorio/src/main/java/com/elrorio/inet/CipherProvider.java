package com.elrorio.inet;

import com.elrorio.inet.crypto.CryptoException;

import java.security.cert.X509Certificate;

public interface CipherProvider {

    public static final CipherProvider DEFAULT = new DefaultCipherProvider();

    byte[] createKey() throws CryptoException;

    byte[] encrypt(byte[] data) throws CryptoException;

    byte[] encryptFor(byte[] data, X509Certificate certificate) throws CryptoException;

    byte[] decrypt(byte[] data) throws CryptoException;
}
