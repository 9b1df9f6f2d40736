package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetDatabaseConfigurationMessageHandler extends MessageHandler {

    public void handle(GetDatabaseConfigurationMessage msg, MessageConnection<Message> conn);

}
