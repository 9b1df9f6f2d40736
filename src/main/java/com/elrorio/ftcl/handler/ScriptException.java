package com.elrorio.ftcl.handler;

/**
 * ScriptException class represents exceptional ftcl script error.
 */
public class ScriptException extends Exception {

    /**
     * Constructs a ScriptException with no detail message.
     */
    public ScriptException() {
    }

    /**
     * Constructs a ScriptException message and a detail message.
     *
     * @param message the detail message.
     */
    public ScriptException(String message) {
        super(message);
    }

    /**
     * Constructs a ScriptException message, a detail message and a specific cause.
     *
     * @param message the detail message.
     * @param cause   the Throwable cause.
     */
    public ScriptException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a ScriptException with the specified cause.
     *
     * @param cause the cause.
     */
    public ScriptException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
