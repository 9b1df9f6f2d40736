package com.elrorio.inet.endpoint;

public interface ForwardRouteVisitor extends Node2 {

    void visit(Tag route);

}
