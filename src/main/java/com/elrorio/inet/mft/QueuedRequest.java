package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.net.connection.MessageConnection;

class QueuedRequest {

    public final Message message;
    public final MessageConnection<Message> connection;
    public final ResponseHandler handler;

    private QueuedRequest(Message message, MessageConnection<Message> connection, ResponseHandler handler) {
        this.message = message;
        this.connection = connection;
        this.handler = handler;
    }

    QueuedRequest(Message message, MessageConnection connection, ResponseHandler handler, AccessMarker marker) {
        this(message, connection, handler);
    }
}
