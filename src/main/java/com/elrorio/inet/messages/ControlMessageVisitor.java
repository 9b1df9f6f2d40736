package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface ControlMessageVisitor extends Visitable {

    void visit(ControlMessage close, MessageConnection<GlobalState> remote);
}
