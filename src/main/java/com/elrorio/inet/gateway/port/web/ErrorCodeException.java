package com.elrorio.inet.gateway.port.web;

import com.elrorio.inet.gateway.adapter.web.protocol.messages.ErrorCode;

public class ErrorCodeException extends WebException {

    public final ErrorCode errorCode;
    public final String resource;
    public final String detail;

    public ErrorCodeException(final ErrorCode errorCode, final String resource, final String detail) {
        super(String.format(messageFormat, errorCode, resource, detail));
        this.errorCode = errorCode;
        this.resource = resource;
        this.detail = detail;
    }

    private static final String messageFormat =
"".intern();}
