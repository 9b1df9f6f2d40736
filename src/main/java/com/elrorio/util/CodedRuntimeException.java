package com.elrorio.util;

public class CodedRuntimeException extends RuntimeException {

    private final AbstractEvent errorInfo;

    public CodedRuntimeException(AbstractEvent errorInfo) {
        this(null, null, errorInfo);
    }

    public CodedRuntimeException(String message, AbstractEvent errorInfo) {
        this(message, null, errorInfo);
    }

    public CodedRuntimeException(Throwable cause, AbstractEvent errorInfo) {
        this(cause == null ? null : cause.toString(), cause, errorInfo);
    }

    public CodedRuntimeException(String message, Throwable cause, AbstractEvent errorInfo) {
        super(message, cause);
        Assert.notNull(errorInfo);
        this.errorInfo = errorInfo;
    }

    public AbstractEvent getErrorInfo() {
        return errorInfo;
    }
}
