package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface AckMessageVisitor extends Visitable {

    void visit(AckMessage message, MessageConnection<GlobalState> remote);
}
