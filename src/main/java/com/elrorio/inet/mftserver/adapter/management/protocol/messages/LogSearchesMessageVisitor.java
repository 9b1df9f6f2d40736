package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface LogSearchesMessageVisitor extends MessageHandler {
        void visit(LogSearchesMessage message, MessageConnection<Message> connection);
    }
