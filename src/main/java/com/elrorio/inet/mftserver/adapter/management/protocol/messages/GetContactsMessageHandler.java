package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetContactsMessageHandler extends MessageHandler {

    public void handle(GetContactsMessage msg, MessageConnection<Message> conn);

}
