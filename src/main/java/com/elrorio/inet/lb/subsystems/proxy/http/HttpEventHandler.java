package com.elrorio.inet.lb.subsystems.proxy.http;

public interface HttpEventHandler extends ProxyMarker {
    void handleEvent(ChunkedMessage message) throws Exception;
}
