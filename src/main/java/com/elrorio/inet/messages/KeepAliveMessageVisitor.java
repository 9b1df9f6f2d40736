package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface KeepAliveMessageVisitor extends MessageTarget {

    void visit(KeepAliveMessage message, MessageConnection<Message> connection);

}
