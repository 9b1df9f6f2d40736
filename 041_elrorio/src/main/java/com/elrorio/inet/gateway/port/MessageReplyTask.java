package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.adapter.AdapterMessage;
import com.elrorio.util.net.connection.MessageConnection;

class MessageReplyTask
        implements Runnable {
	final AdapterMessage message;
	final MessageConnection connection;
	final AgentConnectorClient client;

	MessageReplyTask(AgentConnectorClient client, AdapterMessage message, MessageConnection connection) {
		this.client = client;
		this.message = message;
		this.connection = connection;
	}

	@Override
	public void run() {
		client.handleAddressQuery(message.address, message.payload, connection);
	}
}
