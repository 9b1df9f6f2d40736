package com.elrorio.inet;

import com.elrorio.MessageWriter;

public interface MessageHandler3 extends BaseVisitor {
    void handle(FileMetadataMessage msg, MessageWriter<Message2> writer);
}
