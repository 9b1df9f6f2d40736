package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface PermissionsMessageVisitor extends MessageTarget {

    void visit(PermissionsMessage message, MessageConnection<Message> connection);

}
