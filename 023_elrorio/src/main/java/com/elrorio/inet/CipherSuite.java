package com.elrorio.inet;

/**
 * Encapsulates block cipher and transformation mode.
 *
 */
public interface CipherSuite {

    /**
     * Retrieves initialization vector length for this cipher suite.
     *
     * @return number of bytes
     */
    int getIvLength();

    /**
     * Retrieves block size for this cipher suite.
     *
     * @return number of bytes
     */
    int getBlockSize();

    /**
     * Encrypts specified message using supplied symmetricKey.
     *
     * @param symmetricKey key
     * @param message    message
     * @return encrypted message
     */
    CipherResult encrypt(byte[] symmetricKey, byte[] message);

    /**
     * Decrypts specified message using supplied symmetricKey.
     *
     * @param symmetricKey key
     * @param message    message
     * @return decrypted message
     */
    CipherResult decrypt(byte[] symmetricKey, byte[] message);
}
