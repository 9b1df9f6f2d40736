package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ConnectionHandlerB extends ConnectionHandler {
  void handle(RequestB request, MessageConnection<AdapterMessage> connection);
}
