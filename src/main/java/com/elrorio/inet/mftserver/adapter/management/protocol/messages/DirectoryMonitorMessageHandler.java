package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface DirectoryMonitorMessageHandler extends MessageHandler {

    public void handle(DirectoryMonitorMessage msg, MessageConnection<Message> conn);

}
