package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ConnectionHandlerF extends ConnectionHandler {
  void handle(RequestF request, MessageConnection<AdapterMessage> connection);
}
