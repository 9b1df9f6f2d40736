package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ConnectionHandlerC extends ConnectionHandler {
  void handle(RequestC request, MessageConnection<AdapterMessage> connection);
}
