package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.proxy.ClientConnection;
import com.elrorio.inet.gateway.operation.proxy.ClientDataListener;

class DelegatingProxyListener extends ProxyListener implements ClientDataListener {

    private final ClientDataListener delegate;
    final Gateway gateway;

    private DelegatingProxyListener(Gateway gateway, ClientDataListener decorated) {
        super(gateway, null);
        this.gateway = gateway;
        this.delegate = decorated;
    }

    @Override
    public void onData(ClientConnection connection, byte[] bytes, int off, int length) {
        delegate.onData(connection, bytes, off, length);
    }

    @Override
    public void onError(ClientConnection connection, Throwable exception) {
        delegate.onError(connection, exception);
    }

    DelegatingProxyListener(Gateway gateway, ClientDataListener decorated, OperationMarker marker) {
        this(gateway, decorated);
    }
}
