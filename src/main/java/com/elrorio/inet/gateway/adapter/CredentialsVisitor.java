package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface CredentialsVisitor extends MessageVisitor {

    void visit(CredentialsMessage message, MessageConnection<AgentMessage> connection);
}
