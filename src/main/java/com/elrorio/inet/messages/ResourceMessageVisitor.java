package com.elrorio.inet.messages;

import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface ResourceMessageVisitor extends MessageTarget {

    void visit(ResourceMessage message, MessageConnection connection);

}
