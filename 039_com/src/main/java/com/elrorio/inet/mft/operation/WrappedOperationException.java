package com.elrorio.inet.mft.operation;

public class WrappedOperationException extends TaggedOperationException {

    /**
     * Creates a new instance of operation exception
     *
     * @param cause throwable object that caused the current exception to throw
     */
    public WrappedOperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    /**
     * Creates a new instance of operation exception
     */
    public WrappedOperationException() {
        super();
    }
}
