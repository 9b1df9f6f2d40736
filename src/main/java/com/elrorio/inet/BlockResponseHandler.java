package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface BlockResponseHandler extends BaseVisitor {
    void handle(TextMessage message, MessageWriter<Message2> writer);
}
