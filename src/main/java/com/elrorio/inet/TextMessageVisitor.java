package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface TextMessageVisitor extends Visitable3 {

    void visit(TextMessage message, AsyncMessageConnection<Message2> connection);
}
