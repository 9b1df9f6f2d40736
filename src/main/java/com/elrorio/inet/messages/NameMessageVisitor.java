package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface NameMessageVisitor extends Visitable {

    void visit(NameMessage message, MessageConnection<GlobalState> remote);
}
