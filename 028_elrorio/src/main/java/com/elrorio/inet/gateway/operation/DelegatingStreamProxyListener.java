package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.proxy.StreamChannel;
import com.elrorio.inet.gateway.operation.proxy.StreamProxyListener;

class DelegatingStreamProxyListener extends ProxyCallbackHandler implements StreamProxyListener {
    private final StreamProxyListener delegate;

    DelegatingStreamProxyListener(GatewayService gatewayService, StreamProxyListener delegate) {
        super(gatewayService);
        this.delegate = delegate;
    }

    @Override
    public void onData(StreamChannel streamChannel, byte[] bytes, int i, int i1) {
        delegate.onData(streamChannel, bytes, i, i1);
    }

    @Override
    public void onError(StreamChannel streamChannel, Throwable e) {
        delegate.onError(streamChannel, e);
    }
}
