package com.elrorio.inet.lb.subsystems.proxy.http;

public interface ResponseHandler extends ProxyMarker {
    void handle(PlainProxyHandler message) throws Exception;
}
