package com.elrorio.inet;

import com.elrorio.inet.messages.ErrorCode;

public class InetErrorCodeException extends InetGuardException {
    private static final long serialVersionUID = 2415814573945979712L;
    public final ErrorCode errorCode;

    public InetErrorCodeException(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
