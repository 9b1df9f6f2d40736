package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface RequestMessageVisitor extends Visitable {

    void visit(FlagValue request, MessageConnection<GlobalState> remote);
}
