package com.elrorio.inet;

public class ServiceCodeException extends ServiceStringsException {
    private static final long serialVersionUID = -3881584912365757361L;

    public final int code;
    public final String message;

    public ServiceCodeException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
