package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;

/**
 * Exception carrying a validated message.
 */
public class InvalidInputException extends Exception {

    /**
     * Constructor.
     *
     * @param message error message.
     */
    public InvalidInputException(String message) {
        Parameters.assertStringValid(message);
        this.message = message;
    }

    /** Message string. */
    public final String message;
}
