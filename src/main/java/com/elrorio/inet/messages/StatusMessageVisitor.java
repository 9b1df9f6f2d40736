package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface StatusMessageVisitor extends Visitable {

    void visit(NamedPair message, MessageConnection<GlobalState> remote);
}
