package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface ConnectMessageVisitor extends Visitable {

    void visit(ConnectMessage message, MessageConnection<GlobalState> remote);
}
