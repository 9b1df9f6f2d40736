package com.elrorio.inet;

public class ErrorCodeException extends ProtocolException4 {

    private static final long serialVersionUID = 2415814573945979712L;

    public final ErrorCode errorCode;

    public ErrorCodeException(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
