package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface As2ConfigurationMessageHandler extends MessageHandler {

    void handleAs2Configuration(As2ConfigurationMessage m, MessageConnection<Message> c);

}
