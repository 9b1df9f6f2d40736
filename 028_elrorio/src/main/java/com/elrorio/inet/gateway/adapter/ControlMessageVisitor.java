package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ControlMessageVisitor extends MessageVisitor {

    void visit(ControlMessage message, MessageConnection<AgentMessage> connection);
}
