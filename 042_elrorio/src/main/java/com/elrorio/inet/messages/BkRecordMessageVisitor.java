package com.elrorio.inet.messages;

import com.elrorio.inet.MessageTarget;
import com.elrorio.util.net.connection.MessageConnection;

public interface BkRecordMessageVisitor extends MessageTarget {

    void visit(BkRecordMessage message, MessageConnection connection);

}
