package com.elrorio.inet.lb.subsystems.proxy.http;

import java.util.Map;

public abstract class TypedHttpMessage<H extends ProxyMarker> extends HttpMessage {
    protected TypedHttpMessage(String startLine, Map<String, String> headers) {
        super(startLine, headers);
    }

    public abstract void dispatch(H handler) throws Exception;
}
