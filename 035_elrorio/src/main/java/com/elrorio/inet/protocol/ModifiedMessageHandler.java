package com.elrorio.inet.protocol;

import com.elrorio.inet.Visitor;
import com.elrorio.util.net.connection.MessageConnection;

public interface ModifiedMessageHandler extends Visitor {

    void visit(ModifiedMessage message, MessageConnection c);

}
