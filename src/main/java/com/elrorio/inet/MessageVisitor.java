package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface MessageVisitor extends Visitable3 {

    void visit(NamedFlagMessage message, AsyncMessageConnection<Message2> connection);
}
