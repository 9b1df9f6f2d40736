package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerFourteen extends ConnectionListener {
  void handle(MessageFourteen message, MessageConnection<ConnectionMessage> connection);
}
