package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerEight extends ConnectionListener {
  void handle(IntStringStringMessage message, MessageConnection<ConnectionMessage> connection);
}
