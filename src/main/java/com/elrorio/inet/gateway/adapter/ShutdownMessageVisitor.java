package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ShutdownMessageVisitor extends MessageVisitor {

    void visit(ShutdownMessage message, MessageConnection<AgentMessage> connection);
}
