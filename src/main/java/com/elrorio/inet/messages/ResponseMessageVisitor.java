package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface ResponseMessageVisitor extends Visitable {

    void visit(RangedRef message, MessageConnection<GlobalState> remote);
}
