package com.elrorio.inet.gateway.operation.proxy;

public interface ServerDataListener extends ProxyListener {
   void onData(ServerConnection serverConnection, byte[] data, int off, int len);

   void onError(ServerConnection serverConnection, Throwable ex);
}
