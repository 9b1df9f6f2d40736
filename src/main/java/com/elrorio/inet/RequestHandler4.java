package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface RequestHandler4 extends BaseVisitor {

    void handle(NamedRequest2 request, MessageWriter<Message2> writer);
}
