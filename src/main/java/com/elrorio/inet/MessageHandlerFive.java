package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerFive extends ConnectionListener {
  void handle(IntBytesMessage message, MessageConnection<ConnectionMessage> connection);
}
