package com.elrorio.ftcl.handler;

/**
 * ScriptFailureException class represents script failure
 * that should be considered as error not as exception.
 */
public class ScriptFailureException extends ScriptException {

    /**
     * Constructs a ScriptFailureException with no detail message.
     */
    public ScriptFailureException() {
        super();
    }

    /**
     * Constructs a ScriptFailureException message and a detail message.
     *
     * @param message the detail message.
     */
    public ScriptFailureException(String message) {
        super(message);
    }

    /**
     * Constructs a ScriptFailureException message, a detail message and a specific cause.
     *
     * @param message the detail message.
     * @param cause   the Throwable cause.
     */
    public ScriptFailureException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a ScriptFailureException with the specified cause.
     *
     * @param cause the cause.
     */
    public ScriptFailureException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
