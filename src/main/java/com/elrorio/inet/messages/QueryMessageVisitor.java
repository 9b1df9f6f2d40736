package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface QueryMessageVisitor extends Visitable {

    void visit(QueryMessage message, MessageConnection<GlobalState> remote);
}
