package com.elrorio.inet.gateway.operation.proxy;

public interface ServerChannelListener {

    void onData(ServerChannel channel, byte[] data, int offset, int length);

    void onError(ServerChannel channel, Throwable throwable);
}
