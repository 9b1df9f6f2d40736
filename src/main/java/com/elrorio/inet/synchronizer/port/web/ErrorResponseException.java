package com.elrorio.inet.synchronizer.port.web;

import com.elrorio.inet.synchronizer.adapter.web.protocol.messages.ErrorCode;

public class ErrorResponseException extends WebApiException {

    public final ErrorCode errorCode;
    public final String message;
    public final String description;

    public ErrorResponseException(ErrorCode errorCode, String message, String description) {
        this.errorCode = errorCode;
        this.message = message;
        this.description = description;
    }

}
