package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.proxy.BinaryChannel;
import com.elrorio.inet.gateway.operation.proxy.BinaryProxyListener;

class DelegatingBinaryProxyListener extends ProxyCallbackHandler implements BinaryProxyListener {

    private final BinaryProxyListener delegate;

    DelegatingBinaryProxyListener(GatewayService gatewayService, BinaryProxyListener delegate) {
        super(gatewayService);
        this.delegate = delegate;
    }

    @Override
    public void onData(BinaryChannel binaryChannel, byte[] bytes, int i, int i1) {
        delegate.onData(binaryChannel, bytes, i, i1);
    }

    @Override
    public void onError(BinaryChannel binaryChannel, Throwable e) {
        delegate.onError(binaryChannel, e);
    }
}
