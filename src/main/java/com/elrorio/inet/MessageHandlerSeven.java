package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerSeven extends ConnectionListener {
  void handle(IntStringNameMessage message, MessageConnection<ConnectionMessage> connection);
}
