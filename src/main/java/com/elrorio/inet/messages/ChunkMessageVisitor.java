package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface ChunkMessageVisitor extends Visitable {

    void visit(ChunkMessage message, MessageConnection<GlobalState> remote);
}
