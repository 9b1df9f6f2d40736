package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetGroupMessageHandler extends MessageHandler {

    public void handle(GetGroupMessage msg, MessageConnection<Message> conn);

}
