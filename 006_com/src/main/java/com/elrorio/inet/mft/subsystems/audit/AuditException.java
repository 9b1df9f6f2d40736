package com.elrorio.inet.mft.subsystems.audit;

public class AuditException extends Exception {

    public static AuditException wrap(Throwable t) {
        return t instanceof AuditException ? (AuditException) t : new AuditException(t);
    }

    public AuditException() {
        super();
    }

    public AuditException(String s) {
        super(s);
    }

    public AuditException(String s, Throwable t) {
        super(s, t);
    }

    public AuditException(Throwable t) {
        super(t.getMessage() != null ? t.getMessage() : t.toString(), t);
    }

}
