package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerThirteen extends ConnectionListener {
  void handle(MessageThirteen message, MessageConnection<ConnectionMessage> connection);
}
