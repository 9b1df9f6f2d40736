package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

/**
 * {@code HostKeyVerificationService$OperationException} defines an exception for host key verification errors.
 */
public class HostKeyVerificationService$OperationException extends Exception {

    private static final long serialVersionUID = -8196168395850634791L;

    /**
     * Wraps supplied {@link Throwable} in {@code HostKeyVerificationService$OperationException}, if {@link Throwable} is not already wrapped
     *
     * @param t {@link Throwable}
     * @return {@code HostKeyVerificationService$OperationException}- wrapped {@link Throwable} supplied
     */
    public static HostKeyVerificationService$OperationException wrap(Throwable t) {
        return t instanceof HostKeyVerificationService$OperationException
                ? (HostKeyVerificationService$OperationException) t
                : new HostKeyVerificationService$OperationException(t);
    }

    /**
     * Constructs a new {@code HostKeyVerificationService$OperationException}.
     */
    public HostKeyVerificationService$OperationException() {
    }

    /**
     * Constructs a new {@code HostKeyVerificationService$OperationException} with the supplied message.
     *
     * @param message of exception
     */
    public HostKeyVerificationService$OperationException(String message) {
        super(message);
    }

    /**
     * Constructs a new {@code HostKeyVerificationService$OperationException} with the supplied message and cause of exception.
     *
     * @param message for exception
     * @param cause   {@link Throwable} that caused the exception
     */
    public HostKeyVerificationService$OperationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new {@code HostKeyVerificationService$OperationException}.
     *
     * @param cause {@link Throwable} that caused the exception
     */
    public HostKeyVerificationService$OperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
