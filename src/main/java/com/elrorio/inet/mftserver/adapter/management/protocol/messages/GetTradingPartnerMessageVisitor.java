package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetTradingPartnerMessageVisitor extends MessageHandler {
    void visit(GetTradingPartnerMessage message, MessageConnection<Message> connection);
}
