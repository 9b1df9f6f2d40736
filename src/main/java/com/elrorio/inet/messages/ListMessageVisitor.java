package com.elrorio.inet.messages;

import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface ListMessageVisitor extends MessageTarget {

    void visit(ListMessage message, MessageConnection connection);

}
