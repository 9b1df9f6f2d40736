package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface MarkerMessageVisitor extends Visitable {

    void visit(MarkerMessage open, MessageConnection<GlobalState> remote);
}
