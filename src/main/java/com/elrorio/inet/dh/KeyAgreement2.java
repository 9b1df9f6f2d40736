package com.elrorio.inet.dh;

/**
 * Defines contract for Diffie-Hellman (DH) key agreement.
 */
public interface KeyAgreement2
{

    /**
     * Returns new DH key pair.
     * @return DH key pair
     * @throws DhException if there was an error during the key generation process
     */
    DhKeyPair generateKeyPair()
            throws DhException;

    /**
     * Derives secret key from the local private key and the peer's public key.
     *
     * @param localKeyPair local key pair.
     * @param peerPublicKey peer's public key.
     * @param keyLength length of generated secret key.
     * @return secret key.
     * @throws DhException if there was an error during the key generation process
     */
    byte[] deriveSecret(DhKeyPair localKeyPair,
                        byte[] peerPublicKey,
                        int keyLength)
            throws DhException;
}
