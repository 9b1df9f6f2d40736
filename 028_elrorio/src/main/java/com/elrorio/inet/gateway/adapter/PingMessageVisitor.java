package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface PingMessageVisitor extends MessageVisitor {

    void visit(PingMessage message, MessageConnection<AgentMessage> connection);
}
