package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerSix extends ConnectionListener {
  void handle(IntStringTextMessage message, MessageConnection<ConnectionMessage> connection);
}
