package com.elrorio.inet.gateway.operation;

public interface ChannelListener extends ProxySessionListener {

    public void onData(ProxyChannel channel, byte[] bytes, int first, int last);

    public void onError(ProxyChannel channel, Throwable throwable);
}
