package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface DeleteMessageVisitor extends MessageTarget {

    void visit(DeleteMessage message, MessageConnection<Message> connection);

}
