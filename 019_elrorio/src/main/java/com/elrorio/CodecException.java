/*
 * Checked exception for codec failures that carries a message, a cause or both.
 */
package com.elrorio;

public class CodecException extends Exception {
    public CodecException(String message) {
        super(message);
    }

    public CodecException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodecException(Throwable cause) {
        super(cause);
    }
}
