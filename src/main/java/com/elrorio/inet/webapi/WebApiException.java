package com.elrorio.inet.webapi;

import java.io.IOException;

public class WebApiException extends IOException {

    public static WebApiException wrap(Throwable cause) {
        return cause instanceof WebApiException ? (WebApiException) cause : new WebApiException(cause);
    }

    public WebApiException() {
    }

    public WebApiException(String message) {
        super(message);
    }

    public WebApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public WebApiException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
