package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface ResetMessageVisitor extends Visitable {

    void visit(ResetMessage message, MessageConnection<GlobalState> remote);

}
