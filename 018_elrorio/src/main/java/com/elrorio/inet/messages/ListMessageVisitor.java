package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface ListMessageVisitor extends Visitable {

    void visit(ListMessage message, MessageConnection<GlobalState> remote);
}
