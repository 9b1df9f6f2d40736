package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface EventHandler3 extends BaseVisitor {

  void handle(FileTransferEvent fileEvent, MessageWriter<Message2> writer);
}
