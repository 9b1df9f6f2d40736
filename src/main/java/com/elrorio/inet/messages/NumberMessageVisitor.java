package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface NumberMessageVisitor extends Visitable {

    void visit(NumberMessage number, MessageConnection<GlobalState> remote);

}
