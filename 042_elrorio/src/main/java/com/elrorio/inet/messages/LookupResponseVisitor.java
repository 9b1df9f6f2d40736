package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface LookupResponseVisitor extends MessageTarget {

    void visit(LookupResponse message, MessageConnection<Message> connection);

}
