package com.elrorio.inet.mft.subsystems.web.operation;

public class OperationException extends Exception {
    private static final long serialVersionUID = 5280315878186445568L;

    public static OperationException wrap(Throwable th) {
        if (th instanceof OperationException) {
            return (OperationException) th;
        } else {
            return new OperationException(th);
        }
    }

    public OperationException() {
    }

    public OperationException(String s) {
        super(s);
    }

    public OperationException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public OperationException(Throwable th) {
        this(th.getMessage() != null ? th.getMessage() : th.toString(), th);
    }

    public OperationException(String s, Throwable throwable, boolean enableSuppression, boolean writableStackTrace) {
        super(s, throwable, enableSuppression, writableStackTrace);
    }

    public static class OperationNotAllowedException extends OperationException {
        public OperationNotAllowedException() {
        }

        public OperationNotAllowedException(String s) {
            super(s);
        }
    }

    public static class EntityAlreadyExistsException extends OperationException {
        public EntityAlreadyExistsException() {
        }

        public EntityAlreadyExistsException(String s) {
            super(s);
        }
    }

    public static class EntityNotFoundException extends OperationException {
    }

    public static class EntityOutOfDateException extends OperationException {
        public EntityOutOfDateException(Throwable throwable) {
        }
    }

    public static class EntityInUseException extends OperationException {
        public EntityInUseException(Throwable throwable) {
            super(throwable);
        }

    }

    public static class InvalidOperationDataException extends OperationException {
        public InvalidOperationDataException(String message) {
            super(message);
        }
    }

    public static class InvalidCurrentPasswordException extends InvalidOperationDataException {
        public InvalidCurrentPasswordException(String message) {
            super(message);
        }
    }

    public static class OperationAuthenticationException extends OperationException {
        public OperationAuthenticationException(String message) {
            super(message);
        }
    }
}
