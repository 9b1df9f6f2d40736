package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface SessionResponseHandler extends BaseVisitor {
    void handle(PathCommand pathCommand, MessageWriter<Message2> messageWriter);
}
