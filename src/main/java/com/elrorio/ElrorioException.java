/*
 * Checked exception of this library; KeyGenerator.generateKeys declares it.
 */
package com.elrorio;

public class ElrorioException extends Exception {

    public ElrorioException(String message) {
        super(message);
    }

    public ElrorioException(String message, Throwable cause) {
        super(message, cause);
    }

    public ElrorioException(Throwable cause) {
        super(cause);
    }
}
