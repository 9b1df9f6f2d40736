package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface ProbeMessageVisitor extends Visitable {

    void visit(EmptyMarker message, MessageConnection<GlobalState> remote);
}
