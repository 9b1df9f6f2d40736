package com.elrorio.inet.filetransfer;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.net.connection.MessageConnection;

class QueuedRequest {

    public final Message message;
    public final MessageConnection<Message> connection;
    public final RequestContext context;

    private QueuedRequest(Message message, MessageConnection<Message> connection, RequestContext context) {
        this.message = message;
        this.connection = connection;
        this.context = context;
    }

    // The marker argument is unused.
    QueuedRequest(Message message, MessageConnection<Message> connection, RequestContext context, AccessMarker marker) {
        this(message, connection, context);
    }

}
