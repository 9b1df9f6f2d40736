package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public interface BatchMessageVisitor extends Visitable {

  void visit(BatchMessage batch, MessageConnection<GlobalState> remote);
}
