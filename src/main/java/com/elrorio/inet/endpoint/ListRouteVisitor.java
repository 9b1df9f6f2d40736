package com.elrorio.inet.endpoint;

public interface ListRouteVisitor extends Node2 {

    void visit(ListRoute route);

}
