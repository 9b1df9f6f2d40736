package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerTen extends ConnectionListener {
  void handle(IntStringFlagsMessage message, MessageConnection<ConnectionMessage> connection);
}
