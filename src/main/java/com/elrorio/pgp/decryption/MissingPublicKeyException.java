/*
 * Thrown when the verification keyring holds no key matching a signature's key ID.
 */
package com.elrorio.pgp.decryption;

import java.io.IOException;

/**
 * @see DecryptingInputStream
 */
public class MissingPublicKeyException extends IOException {

    public MissingPublicKeyException(long keyId) {
        // The message is the key ID in signed decimal, so it may be negative.
        super(Long.toString(keyId));
    }
}
