package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AddPgpPublicKeyMessageHandler extends MessageHandler {

    void handleAddPgpPublicKey(AddPgpPublicKeyMessage m, MessageConnection<Message> c);

}
