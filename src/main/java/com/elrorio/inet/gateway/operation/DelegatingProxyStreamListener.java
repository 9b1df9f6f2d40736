package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.proxy.ServerConnection;
import com.elrorio.inet.gateway.operation.proxy.ServerDataListener;

class DelegatingProxyStreamListener extends ProxyListener implements ServerDataListener {

    private final ServerDataListener delegate;
    final Gateway gateway;

    private DelegatingProxyStreamListener(Gateway gateway, ServerDataListener decorated) {
        super(gateway, null);
        this.gateway = gateway;
        this.delegate = decorated;
    }

    @Override
    public void onData(ServerConnection gatewayConnection, byte[] bytes, int off, int length) {
        delegate.onData(gatewayConnection, bytes, off, length);
    }

    @Override
    public void onError(ServerConnection gatewayConnection, Throwable exception) {
        delegate.onError(gatewayConnection, exception);
    }

    DelegatingProxyStreamListener(Gateway gateway, ServerDataListener decorated, OperationMarker marker) {
        this(gateway, decorated);
    }
}
