package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.adapter.AddressCodeMessage;
import com.elrorio.util.net.connection.MessageConnection;

class MessageDeliveryTask
        implements Runnable {
	final AddressCodeMessage message;
	final MessageConnection connection;
	final AgentConnectorClient client;

	MessageDeliveryTask(AgentConnectorClient client, AddressCodeMessage message, MessageConnection connection) {
		this.client = client;
		this.message = message;
		this.connection = connection;
	}

	@Override
	public void run() {
		client.performOperation(message.address, message.code, message.payload, connection);
	}
}
