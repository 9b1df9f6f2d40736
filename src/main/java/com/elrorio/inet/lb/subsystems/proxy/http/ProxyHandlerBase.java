package com.elrorio.inet.lb.subsystems.proxy.http;

import java.util.Map;

public abstract class ProxyHandlerBase<H extends HandlerMarker> extends HttpMessage {

    protected ProxyHandlerBase(String startLine, Map<String, String> headers) {
        super(startLine, headers);
    }

    public abstract void handle(H handler, TypedHttpMessage message) throws Exception;
}
