package com.elrorio.inet.mft.subsystems.web.operation;

public class OperationException extends Exception {
    private static final long serialVersionUID = 5280315878186445568L;

    public static OperationException wrap(Throwable t) {
        return t instanceof OperationException ? (OperationException) t : new OperationException(t);
    }

    public OperationException() {
        super();
    }

    public OperationException(String message) {
        super(message);
    }

    public OperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public OperationException(final Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public OperationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public static class OperationAuthenticationException extends OperationException {

        public OperationAuthenticationException(String message) {
            super(message);
        }
    }

    public static class OperationNotAllowedException extends OperationException {
        public OperationNotAllowedException() {
            super();
        }

        public OperationNotAllowedException(String message) {
            super(message);
        }
    }

    public static class InvalidOperationDataException extends OperationException {

        public InvalidOperationDataException(String message) {
            super(message);
        }
    }

    public static class EntityAlreadyExistsException extends OperationException {
        public EntityAlreadyExistsException() {
            super();
        }

        public EntityAlreadyExistsException(String message) {
            super(message);
        }
    }

    public static class EntityNotFoundException extends OperationException {

    }

    public static class EntityOutOfDateException extends OperationException {

        public EntityOutOfDateException(Throwable cause) {
            super();
        }
    }

    public static class EntityInUseException extends OperationException {

        public EntityInUseException(final Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }
    }
}
