package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RemoveTradingPartnerMessageVisitor extends MessageHandler {
    void visit(RemoveTradingPartnerMessage message, MessageConnection<Message> connection);
}
