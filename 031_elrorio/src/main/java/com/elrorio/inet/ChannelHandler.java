package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface ChannelHandler extends BaseVisitor {

    void handle(IdMessage message, MessageWriter<Message2> writer);
}
