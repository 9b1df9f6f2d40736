package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface TimeoutMessageVisitor extends Visitable {

    void visit(TimeoutMessage message, MessageConnection<GlobalState> remote);
}
