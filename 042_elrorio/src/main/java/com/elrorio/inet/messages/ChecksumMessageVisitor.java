package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface ChecksumMessageVisitor extends MessageTarget {

    void visit(ChecksumMessage message, MessageConnection<Message> connection);

}
