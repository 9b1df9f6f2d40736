package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface StatusMessageVisitor extends MessageVisitor {

    void visit(StatusMessage message, MessageConnection<AgentMessage> connection);
}
