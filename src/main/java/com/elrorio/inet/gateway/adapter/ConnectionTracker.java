package com.elrorio.inet.gateway.adapter;

public interface ConnectionTracker {

    void handlerStopped(GatewayConnectionHandler handler);

    void handlerClosed(GatewayConnectionHandler handler);

}
