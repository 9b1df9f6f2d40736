package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerTwo extends ConnectionListener {
  void handle(IntStringMessage message, MessageConnection<ConnectionMessage> connection);
}
