package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface ResumeMessageVisitor extends MessageTarget {

    void visit(ResumeMessage message, MessageConnection<Message> connection);

}
