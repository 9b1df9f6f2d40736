package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface MakeDirectoryMessageVisitor extends MessageTarget {

    void visit(MakeDirectoryMessage message, MessageConnection<Message> connection);

}
