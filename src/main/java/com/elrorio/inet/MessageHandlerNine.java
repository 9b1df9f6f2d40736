package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerNine extends ConnectionListener {
  void handle(IntStringValueMessage message, MessageConnection<ConnectionMessage> connection);
}
