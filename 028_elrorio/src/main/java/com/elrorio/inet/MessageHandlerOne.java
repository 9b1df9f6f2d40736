package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerOne extends ConnectionListener {
  void handle(MessageOne message, MessageConnection<ConnectionMessage> connection);
}
