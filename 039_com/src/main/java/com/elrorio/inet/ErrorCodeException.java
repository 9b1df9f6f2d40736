package com.elrorio.inet;

import com.elrorio.inet.errors.ErrorCode;

/**
 * Exception carrying an error code.
 */
public class ErrorCodeException extends InetException {

    private static final long serialVersionUID = 2415814573945979712L;
    public final ErrorCode errorCode;

    /**
     * @param errorCode error code
     */
    public ErrorCodeException(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
