package com.elrorio.inet.messages;

import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface KeyedPublicKeyMessageVisitor extends MessageTarget {

    void visit(KeyedPublicKeyMessage message, MessageConnection connection);

}
