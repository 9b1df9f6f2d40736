package com.elrorio.inet.lb.subsystems.proxy.http;

public interface ConnectRequestHandler extends HandlerMarker {
    void handle(ConnectProxyHandler message, TypedHttpMessage request) throws Exception;
}
