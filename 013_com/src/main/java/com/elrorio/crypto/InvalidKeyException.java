/*
 * Checked exception carrying a message, thrown when key text cannot be parsed.
 */
package com.elrorio.crypto;

public class InvalidKeyException extends Exception {
    public InvalidKeyException(String msg) {
        super(msg);
    }
}
