package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface SuccessMessageVisitor extends MessageTarget {

    void visit(SuccessMessage message, MessageConnection<Message> connection);

}
