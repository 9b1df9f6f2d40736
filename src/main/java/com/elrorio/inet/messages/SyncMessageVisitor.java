package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface SyncMessageVisitor extends Visitable {

    void visit(SyncMessage message, MessageConnection<GlobalState> remote);
}
