package com.elrorio.inet.endpoint;

public interface LengthVisitor extends Node2 {

    void visit(final Length length);
}
