package com.elrorio.inet.lb.subsystems.proxy.http;

class HttpConfigException extends Exception {
    private HttpConfigException(){}
    HttpConfigException(ProxyPlaceholder dataError) {
        this();
    }
}
