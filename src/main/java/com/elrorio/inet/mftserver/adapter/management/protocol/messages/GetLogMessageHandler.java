package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetLogMessageHandler extends MessageHandler {

    public void handle(GetLogMessage msg, MessageConnection<Message> conn);

}
