package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface FileChunkVisitor extends MessageVisitor {

    void visit(FileChunkMessage message, MessageConnection<AgentMessage> connection);
}
