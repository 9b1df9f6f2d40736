package com.elrorio.inet;

import com.elrorio.inet.error.ErrorCode;

public class ErrorCodeException extends ServiceStateException {
	
	private static final long serialVersionUID = 2415814573945979712L;

    public final ErrorCode errorCode;

    public ErrorCodeException(ErrorCode errorCode) {
        super();
        this.errorCode = errorCode;
    }
}
