package com.elrorio.inet;

import com.elrorio.inet.error.ErrorCode;

public class ErrorCodeException extends ServiceParamsException {
    private static final long serialVersionUID = 2415814573945979712L;

    public final ErrorCode errorCode;

    public ErrorCodeException(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
