package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface CreateWebThemeMessageHandler extends MessageHandler {

    public void handle(CreateWebThemeMessage msg, MessageConnection<Message> conn);

}
