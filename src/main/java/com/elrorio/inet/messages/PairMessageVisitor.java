package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface PairMessageVisitor extends MessageTarget {

    void visit(PairMessage message, MessageConnection<Message> connection);

}
