package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerFour extends ConnectionListener {
  void handle(IntStringPairMessage message, MessageConnection<ConnectionMessage> connection);
}
