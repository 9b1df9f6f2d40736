package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface QuotaMessageVisitor extends MessageTarget {

    void visit(QuotaMessage message, MessageConnection<Message> connection);

}
