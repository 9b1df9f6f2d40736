package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface OpenMessageVisitor extends MessageTarget {

    void visit(OpenMessage message, MessageConnection<Message> connection);

}
