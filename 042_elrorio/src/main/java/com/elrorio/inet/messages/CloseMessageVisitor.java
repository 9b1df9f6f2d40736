package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface CloseMessageVisitor extends MessageTarget {

    void visit(CloseMessage message, MessageConnection<Message> connection);

}
