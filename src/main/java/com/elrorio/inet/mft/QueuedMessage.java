package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.net.connection.MessageConnection;

class QueuedMessage {

    public final Message message;

    public final MessageConnection<Message> connection;

    public final ResponseHandler handler;

    private QueuedMessage(Message message, MessageConnection<Message> connection, ResponseHandler handler) {
        this.message = message;
        this.connection = connection;
        this.handler = handler;
    }

    QueuedMessage(Message message, MessageConnection<Message> connection, ResponseHandler handler, SyntheticMarker marker) {
        this(message, connection, handler);
    }
}
