package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface ReplyMessageVisitor extends Visitable {

    void visit(SessionInfo reply, MessageConnection<GlobalState> remote);
}
