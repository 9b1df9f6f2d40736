package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ErrorMessageVisitor extends MessageVisitor {

    void visit(ErrorMessage message, MessageConnection<AgentMessage> connection);
}
