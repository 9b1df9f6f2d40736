package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface CloseMessageVisitor extends Visitable {

    void visit(MarkerValue message, MessageConnection<GlobalState> remote);
}
