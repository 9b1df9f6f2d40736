package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface ErrorMessageVisitor extends Visitable {

    void visit(LabelValue message, MessageConnection<GlobalState> remote);
}
