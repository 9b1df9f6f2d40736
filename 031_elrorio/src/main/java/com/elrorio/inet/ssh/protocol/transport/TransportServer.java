package com.elrorio.inet.ssh.protocol.transport;

import com.elrorio.MessageQueue;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;

public interface TransportServer {
	void start(Listener listener, MessageQueue<Message> writer, IdentificationString localVersion, IdentificationString remoteVersion);
	void onMessage(Message message);
	void close();

	interface Listener {
		void onClosed(TransportServer server, MessageQueue<Message> writer);
	}
}
