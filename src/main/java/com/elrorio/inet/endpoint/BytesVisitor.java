package com.elrorio.inet.endpoint;

public interface BytesVisitor extends Node2 {

    void visit(final Bytes bytes);
}
