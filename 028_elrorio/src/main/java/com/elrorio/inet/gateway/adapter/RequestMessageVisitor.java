package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface RequestMessageVisitor extends MessageVisitor {

    void visit(RegisterRequest message, MessageConnection<AgentMessage> connection);
}
