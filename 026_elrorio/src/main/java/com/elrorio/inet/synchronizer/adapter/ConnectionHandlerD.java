package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ConnectionHandlerD extends ConnectionHandler {
  void handle(RequestD request, MessageConnection<AdapterMessage> connection);
}
