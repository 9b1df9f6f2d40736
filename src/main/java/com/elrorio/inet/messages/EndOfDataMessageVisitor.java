package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface EndOfDataMessageVisitor extends MessageTarget {

    void visit(EndOfDataMessage message, MessageConnection<Message> connection);

}
