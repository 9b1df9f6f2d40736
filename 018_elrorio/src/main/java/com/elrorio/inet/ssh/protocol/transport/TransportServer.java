package com.elrorio.inet.ssh.protocol.transport;

import com.elrorio.CodecConnection;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;

public interface TransportServer {

    void start(Listener listener, CodecConnection<Message> connection, IdentificationString clientIdentification, IdentificationString serverIdentification);

    void onMessage(Message message);

    void close();

    interface Listener {

        void onClosed(TransportServer server, CodecConnection<Message> transport);

    }
}
