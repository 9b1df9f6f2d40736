package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.SocketSessionEvent;

public interface ProxyEventHandler {

    public static final ProxyEventHandler NO_OP = ProxyEventHandler::discard;

    public void handle(ProxyHost host, SocketSessionEvent event);

    private static void discard(ProxyHost host, SocketSessionEvent event) {
    }
}
