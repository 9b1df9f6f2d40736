package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerThree extends ConnectionListener {
  void handle(IntBytesLongIntMessage message, MessageConnection<ConnectionMessage> connection);
}
