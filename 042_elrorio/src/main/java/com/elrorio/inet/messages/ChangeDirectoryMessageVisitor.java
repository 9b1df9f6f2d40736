package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface ChangeDirectoryMessageVisitor extends MessageTarget {

    void visit(ChangeDirectoryMessage message, MessageConnection<Message> connection);

}
