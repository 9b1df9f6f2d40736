package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface DataMessageVisitor extends MessageTarget {

    void visit(DataMessage message, MessageConnection<Message> connection);

}
