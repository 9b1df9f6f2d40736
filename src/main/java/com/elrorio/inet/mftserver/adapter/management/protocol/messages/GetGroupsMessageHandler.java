package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetGroupsMessageHandler extends MessageHandler {

    public void handle(GetGroupsMessage msg, MessageConnection<Message> conn);

}
