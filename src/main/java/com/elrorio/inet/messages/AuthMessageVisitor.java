package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface AuthMessageVisitor extends Visitable {

    void visit(AuthMessage message, MessageConnection<GlobalState> remote);
}
