package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ConnectionHandlerE extends ConnectionHandler {
  void handle(RequestE request, MessageConnection<AdapterMessage> connection);
}
