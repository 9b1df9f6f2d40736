package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface RemoveDirectoryMessageVisitor extends MessageTarget {

    void visit(RemoveDirectoryMessage message, MessageConnection<Message> connection);

}
