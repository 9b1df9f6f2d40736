package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerEleven extends ConnectionListener {
  void handle(IntStringAttributesMessage message, MessageConnection<ConnectionMessage> connection);
}
