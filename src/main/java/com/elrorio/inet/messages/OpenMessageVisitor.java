package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface OpenMessageVisitor extends Visitable {

    void visit(TransferRequest message, MessageConnection<GlobalState> remote);
}
