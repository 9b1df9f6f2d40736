package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface StatusMessageVisitor extends MessageTarget {

    void visit(StatusMessage message, MessageConnection<Message> connection);

}
