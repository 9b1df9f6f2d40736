package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ConnectionHandlerG extends ConnectionHandler {
  void handle(RequestG request, MessageConnection<AdapterMessage> connection);
}
