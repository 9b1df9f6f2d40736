package com.elrorio.inet.gateway.operation;

class StreamListenerWrapper extends ListenerBase implements StreamListener {

    private final StreamListener delegate;

    private StreamListenerWrapper(GatewayOperation operation, StreamListener delegate) {
        super(operation);
        this.delegate = delegate;
    }

    @Override
    public void onData(StreamChannel channel, byte[] bytes, int first, int last) {
        delegate.onData(channel, bytes, first, last);
    }

    @Override
    public void onError(StreamChannel proxySession, Throwable throwable) {
        delegate.onError(proxySession, throwable);
    }
}
