package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface RawDataVisitor extends MessageVisitor {

    void visit(RawDataMessage message, MessageConnection<AgentMessage> connection);
}
