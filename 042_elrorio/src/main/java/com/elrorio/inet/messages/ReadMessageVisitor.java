package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface ReadMessageVisitor extends MessageTarget {

    void visit(ReadMessage message, MessageConnection<Message> connection);

}
