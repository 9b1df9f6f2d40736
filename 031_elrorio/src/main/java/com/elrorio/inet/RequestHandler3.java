package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface RequestHandler3 extends BaseVisitor {

  public void handle(BinaryPayload2 payload, MessageWriter<Message2> writer);

}
