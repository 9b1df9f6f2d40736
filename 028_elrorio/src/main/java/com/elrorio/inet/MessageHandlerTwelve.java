package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerTwelve extends ConnectionListener {
  void handle(MessageTwelve message, MessageConnection<ConnectionMessage> connection);
}
