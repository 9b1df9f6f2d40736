package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;

/**
 * Exception carrying a validated message.
 */
public class ValidationException extends Exception {

    /**
     * Constructor.
     *
     * @param message error message.
     */
    public ValidationException(String message) {
        Parameters.assertStringValid(message);
        this.message = message;
    }

    /** Message string. */
    public final String message;
}
