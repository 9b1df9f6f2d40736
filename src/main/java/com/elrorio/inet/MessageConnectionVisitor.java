package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface MessageConnectionVisitor extends Visitable3 {
    void visit(MessageVisitor2 visitable, AsyncMessageConnection<Message2> connection);
}
