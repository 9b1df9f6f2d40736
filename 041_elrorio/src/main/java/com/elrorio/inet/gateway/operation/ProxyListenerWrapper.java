package com.elrorio.inet.gateway.operation;

class ProxyListenerWrapper extends ListenerBase implements ChannelListener {

    private final ChannelListener delegate;

    private ProxyListenerWrapper(GatewayOperation operation, ChannelListener delegate) {
        super(operation);
        this.delegate = delegate;
    }

    @Override
    public void onData(ProxyChannel channel, byte[] bytes, int first, int last) {
        delegate.onData(channel, bytes, first, last);
    }

    @Override
    public void onError(ProxyChannel proxySession, Throwable throwable) {
        delegate.onError(proxySession, throwable);
    }
}
