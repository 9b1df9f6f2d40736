package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface ReplyHandler extends BaseVisitor {

    void handle(SpanRequest packet, MessageWriter<Message2> writer);

}
