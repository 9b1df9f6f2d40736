package com.elrorio.inet.mft.subsystems.audit;

public class AuditException extends Exception {
    public AuditException() {
    }

    public AuditException(String message) {
        super(message);
    }

    public AuditException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuditException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static AuditException wrap(Throwable t) {
        return t instanceof AuditException
                ? (AuditException)t
                : new AuditException(t);
    }
}
