package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface FileInfoMessageVisitor extends MessageTarget {

    void visit(FileInfoMessage message, MessageConnection<Message> connection);

}
