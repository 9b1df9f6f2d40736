package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

        public interface LogMessageVisitor extends MessageHandler {
            void visit(LogMessage message, MessageConnection<Message> connection);
        }
