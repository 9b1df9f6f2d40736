package com.elrorio.inet.webapi;

import com.elrorio.inet.errors.ErrorCode;

public class WebApiErrorException extends WebApiException {

    public final ErrorCode code;
    public final String message;
    public final String details;

    public WebApiErrorException(ErrorCode code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
