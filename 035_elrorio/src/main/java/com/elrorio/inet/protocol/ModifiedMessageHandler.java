package com.elrorio.inet.protocol;

import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface ModifiedMessageHandler extends MessageTarget {

    void visit(ModifiedMessage message, MessageConnection c);

}
