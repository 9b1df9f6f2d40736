package com.elrorio.inet.ssh.protocol.transport;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.messaging.core.MessageQueue;

public interface TransportServer$Listener {

  void onClosed(TransportServer server,
                MessageQueue<Message> queue);
}
