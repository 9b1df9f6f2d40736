package com.elrorio.inet.gateway.operation.proxy;

public interface ClientChannelListener {

    void onData(ClientChannel channel, byte[] data, int offset, int length);

    void onError(ClientChannel channel, Throwable throwable);
}
