package com.elrorio.inet.gateway.operation.proxy;

public interface ClientDataListener extends ProxyListener {
   void onData(ClientConnection clientConnection, byte[] data, int off, int len);

   void onError(ClientConnection clientConnection, Throwable ex);
}
