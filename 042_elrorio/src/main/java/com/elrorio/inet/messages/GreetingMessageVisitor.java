package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface GreetingMessageVisitor extends MessageTarget {

    void visit(GreetingMessage message, MessageConnection<Message> connection);

}
