package com.elrorio.inet.synchronizer.port.web;

import java.io.IOException;

public class WebApiException extends IOException {

    public WebApiException() {
    }

    public WebApiException(String message) {
        super(message);
    }

    public WebApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public WebApiException(Throwable cause) {
        super(cause.getMessage() != null? cause.getMessage() : cause.toString(), cause);
    }

    public static WebApiException wrap(Throwable e) {
        return e instanceof WebApiException? (WebApiException)e : new WebApiException(e);
    }

}
