package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface AbortMessageVisitor extends MessageTarget {

    void visit(AbortMessage message, MessageConnection<Message> connection);

}
