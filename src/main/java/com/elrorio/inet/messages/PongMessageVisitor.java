package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface PongMessageVisitor extends MessageTarget {

    void visit(PongMessage message, MessageConnection<Message> connection);

}
