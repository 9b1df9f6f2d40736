package com.elrorio.inet.ssh.protocol.transport;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.net.messaging.Sink;

public interface TransportServer {

    void start(Listener listener, Sink<Message> messageSink, IdentificationString serverIdentification, IdentificationString clientIdentification);

    void onMessage(Message message);

    void close();

    interface Listener {

        void onClosed(TransportServer server, Sink<Message> messageSink);

    }
}
