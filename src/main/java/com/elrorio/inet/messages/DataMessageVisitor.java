package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface DataMessageVisitor extends Visitable {

    void visit(DataMessage message, MessageConnection<GlobalState> connection);
}
