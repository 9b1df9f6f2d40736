package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface ListDirectoryMessageVisitor extends MessageTarget {

    void visit(ListDirectoryMessage message, MessageConnection<Message> connection);

}
