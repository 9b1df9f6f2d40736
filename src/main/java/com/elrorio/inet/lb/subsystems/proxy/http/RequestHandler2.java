package com.elrorio.inet.lb.subsystems.proxy.http;

public interface RequestHandler2 extends HandlerMarker {
    void handleRequest(StreamProxyHandler proxy, TypedHttpMessage message) throws Exception;
}
