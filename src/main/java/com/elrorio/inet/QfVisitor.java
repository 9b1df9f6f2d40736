package com.elrorio.inet;

public interface QfVisitor extends BaseVisitor {

    void visit(FileMetadataMessage2 message, com.elrorio.MessageWriter<Message2> writer);
}
