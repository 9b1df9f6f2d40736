package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResponseMessageVisitor extends MessageVisitor {

    void visit(ErrorResponse message, MessageConnection<AgentMessage> connection);
}
