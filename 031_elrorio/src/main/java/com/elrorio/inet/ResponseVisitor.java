package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface ResponseVisitor
        extends BaseVisitor {

    void handle(VisitableNode node, MessageWriter<Message2> writer);

}
