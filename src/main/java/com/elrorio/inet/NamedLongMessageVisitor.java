package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface NamedLongMessageVisitor extends Visitable3 {

    void visit(NamedLongMessage message, AsyncMessageConnection<Message2> connection);
}
