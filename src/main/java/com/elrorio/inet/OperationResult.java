package com.elrorio.inet;

/**
 * Represents the result of an operation.
 */
public class OperationResult {

    private boolean success = false;
    private String message = null;

    public OperationResult() {
    }

    /**
     * Creates the <b>OperationResult</b> with the specified
     * <var>success</var> and <var>message</var> arguments.
     */
    public OperationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * Sets the value of the 'success' flag for this object.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the value of the 'success' flag for this object.
     */
    public boolean getSuccess() {
        return success;
    }

    /**
     * Sets a message about the result.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns a message about the result.
     */
    public String getMessage() {
        return message;
    }
}
