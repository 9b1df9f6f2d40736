package com.elrorio.inet.lb.subsystems.proxy.http;

public interface RequestHandler extends HandlerMarker{

    void handleRequest(TimedProxyHandler handler, TypedHttpMessage typedHttpMessage) throws Exception;

}
