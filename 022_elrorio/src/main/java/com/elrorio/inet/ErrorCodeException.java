package com.elrorio.inet;

import com.elrorio.inet.errors.ErrorCode;

public class ErrorCodeException extends ProtocolException {
    public final ErrorCode errorCode;
    public ErrorCodeException(ErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }
}
