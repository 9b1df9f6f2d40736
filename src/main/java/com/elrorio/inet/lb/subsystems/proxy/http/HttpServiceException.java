package com.elrorio.inet.lb.subsystems.proxy.http;

class HttpServiceException extends Exception {
    private HttpServiceException(){ }
    HttpServiceException(ProxyPlaceholder nullValue){
        this();
    }
}
