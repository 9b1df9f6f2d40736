package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface NotifyMessageVisitor extends Visitable {

    void visit(KeyedRef message, MessageConnection<GlobalState> remote);
}
