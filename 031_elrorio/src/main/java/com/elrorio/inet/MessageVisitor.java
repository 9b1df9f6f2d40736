package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface MessageVisitor extends BaseVisitor {
    void visit(CommandRequest message, MessageWriter<Message2> out);
}
