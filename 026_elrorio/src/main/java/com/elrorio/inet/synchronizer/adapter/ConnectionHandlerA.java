package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ConnectionHandlerA extends ConnectionHandler {
  void handle(RequestA request, MessageConnection<AdapterMessage> connection);
}
