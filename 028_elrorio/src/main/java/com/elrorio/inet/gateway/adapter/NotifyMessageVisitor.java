package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface NotifyMessageVisitor extends MessageVisitor {

    void visit(NotifyMessage message, MessageConnection<AgentMessage> connection);
}
