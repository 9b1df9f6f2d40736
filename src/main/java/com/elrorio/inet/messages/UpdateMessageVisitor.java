package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface UpdateMessageVisitor extends Visitable {

    void visit(UpdateMessage message, MessageConnection<GlobalState> remote);
}
