package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface ErrorMessageVisitor extends MessageTarget {

    void visit(ErrorMessage message, MessageConnection<Message> connection);

}
