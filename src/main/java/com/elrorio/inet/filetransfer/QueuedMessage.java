package com.elrorio.inet.filetransfer;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.net.connection.MessageConnection;

class QueuedMessage {

	public final Message message;
	public final MessageConnection<Message> connection;
	public final ResponseSink handler;

	private QueuedMessage(Message message, MessageConnection<Message> connection, ResponseSink handler) {
		this.message = message;
		this.connection = connection;
		this.handler = handler;
	}

	QueuedMessage(Message message, MessageConnection connection, ResponseSink handler, AccessMarker accessMarker) {
		this(message, connection, handler);
	}
}
