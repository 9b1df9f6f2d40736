package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetLogSearchResultMessageHandler extends MessageHandler {

    public void handle(GetLogSearchResultMessage msg, MessageConnection<Message> conn);

}
