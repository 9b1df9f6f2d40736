package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetContactMessageHandler extends MessageHandler {

    public void handle(GetContactMessage msg, MessageConnection<Message> conn);

}
