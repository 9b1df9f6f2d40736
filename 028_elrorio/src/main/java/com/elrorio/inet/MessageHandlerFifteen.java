package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerFifteen extends ConnectionListener {
  void handle(MessageFifteen message, MessageConnection<ConnectionMessage> connection);
}
