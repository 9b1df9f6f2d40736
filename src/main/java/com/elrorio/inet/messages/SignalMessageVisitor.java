package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface SignalMessageVisitor extends Visitable {

    void visit(SignalMessage message, MessageConnection<GlobalState> remote);
}
