package com.elrorio.inet.endpoint;

public interface OffsetVisitor extends Node2 {

    void visit(final Offset offset);
}
