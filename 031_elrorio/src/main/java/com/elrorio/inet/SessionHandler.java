package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface SessionHandler extends BaseVisitor {

    void handle(KeyValueEntry message, MessageWriter<Message2> writer);
}
