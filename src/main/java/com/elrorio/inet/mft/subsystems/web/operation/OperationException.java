package com.elrorio.inet.mft.subsystems.web.operation;

public class OperationException extends Exception {

    private static boolean enabled;
    private static final long serialVersionUID = 5280315878186445568L;

    public static OperationException wrap(Throwable throwable) {
        return throwable instanceof OperationException ? (OperationException) throwable : new OperationException(throwable);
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
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public OperationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }
    public static boolean getEnabled() {
        return enabled;
    }
    static {
        if(!getEnabled()) {
            setEnabled(true);
        }
    }
    public static class EntityOutOfDateException extends OperationException {
        public EntityOutOfDateException(Throwable e) {
            super();
        }
    }
    public static class EntityNotFoundException extends OperationException {
    }
    public static class OperationNotAllowedException extends OperationException {
        public OperationNotAllowedException() {
            super();
        }
        public OperationNotAllowedException(String m) {
            super(m);
        }
    }
    public static class EntityInUseException extends OperationException {
        public EntityInUseException(Throwable e) {
            super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
        }
    }
    public static class EntityAlreadyExistsException extends OperationException {
        public EntityAlreadyExistsException() {
            super();
        }
        public EntityAlreadyExistsException(String m) {
            super(m);
        }
    }
    public static class InvalidOperationDataException extends OperationException {
        public InvalidOperationDataException(String m) {
            super(m);
        }
    }
    public static class InvalidCurrentPasswordException extends InvalidOperationDataException {
        public InvalidCurrentPasswordException(String m) {
            super(m);
        }
    }
    public static class OperationAuthenticationException extends OperationException {
        public OperationAuthenticationException(String m) {
            super(m);
        }
    }
    public static class AdHocRecipientNotFound extends OperationException {
        public AdHocRecipientNotFound() {
            super();
        }
    }
    public static boolean isDisabled() {
        return !getEnabled();
    }
}
