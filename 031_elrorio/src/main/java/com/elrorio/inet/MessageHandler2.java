package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface MessageHandler2 extends BaseVisitor {

  void handle(TextValue req, MessageWriter<Message2> writer);
}
