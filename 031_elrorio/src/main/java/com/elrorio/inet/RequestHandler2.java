package com.elrorio.inet;

public interface RequestHandler2 extends BaseVisitor {

    void handle(MessageDispatcher messageDispatcher, com.elrorio.MessageWriter<Message2> messageWriter);
}
