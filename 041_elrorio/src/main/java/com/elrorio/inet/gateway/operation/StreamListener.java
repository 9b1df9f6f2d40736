package com.elrorio.inet.gateway.operation;

public interface StreamListener extends ProxySessionListener {

    public void onData(StreamChannel channel, byte[] bytes, int first, int last);

    public void onError(StreamChannel channel, Throwable throwable);
}
