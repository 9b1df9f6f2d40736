/*
 * Unchecked codec exception. When built from a cause alone, it uses the cause's message, or its
 * toString if that message is null. The cause must therefore be non-null.
 */
package com.elrorio;

public class CodecRuntimeException extends RuntimeException {
    public CodecRuntimeException() {
    }

    public CodecRuntimeException(String message) {
        super(message);
    }

    public CodecRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodecRuntimeException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
