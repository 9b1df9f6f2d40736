package com.elrorio.inet.ssh.protocol.transport;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.messaging.core.MessageQueue;

public interface TransportServer {

  void start(TransportServer$Listener listener,
             MessageQueue<Message> queue,
             IdentificationString clientIdentification,
             IdentificationString serverIdentification);

  void onMessage(Message message);

  void close();
}
