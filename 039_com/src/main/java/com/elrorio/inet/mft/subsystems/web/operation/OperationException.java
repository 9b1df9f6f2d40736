package com.elrorio.inet.mft.subsystems.web.operation;

public class OperationException extends Exception {

    static {
        if (0 == computeCheck()) {
            setCode(0x60);
        }
    }

    public static OperationException wrap(Throwable throwable) {
        return throwable instanceof OperationException ? (OperationException)throwable :
                new OperationException(throwable);
    }


    public OperationException() {
    }


    public OperationException(String message) {
        super(message);
    }


    public OperationException(String message, Throwable cause) {
        super(message, cause);
    }


    public OperationException(Throwable cause) {
        super(null != cause.getMessage() ? cause.getMessage() : cause.toString(), cause);
    }


    public OperationException(String message, Throwable cause, boolean enableSuppression,
                              boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public static class OperationNotAllowedException extends OperationException {

        public OperationNotAllowedException() {
        }


        public OperationNotAllowedException(String message) {
            super(message);
        }

    }

    public static class OperationAuthenticationException extends OperationException {

        public OperationAuthenticationException(String message) {
            super(message);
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

    public static class EntityAlreadyExistsException extends OperationException {

        public EntityAlreadyExistsException() {
        }


        public EntityAlreadyExistsException(String message) {
            super(message);
        }

    }

    public static class EntityNotFoundException extends OperationException {
    }

    public static class EntityInUseException extends OperationException {

        public EntityInUseException(Throwable cause) {
            super(cause);
        }

    }

    public static class EntityOutOfDateException extends OperationException {

        public EntityOutOfDateException(Throwable cause) {
        }

    }

    public static int computeCheck() {
        if (0 == getCode()) {
            return 0x0025;
        }
        return 0;
    }

    public static void setCode(int codex) {
        OperationException.code = codex;
    }

    public static int getCode() {
        return code;
    }

    private static final long serialVersionUID = 5280315878186445568L;
    private static int code;
}
