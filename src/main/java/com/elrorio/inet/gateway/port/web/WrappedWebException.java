package com.elrorio.inet.gateway.port.web;

public class WrappedWebException extends WebException {

    public WrappedWebException(final Throwable e) {
        super(e);
    }

}
