package com.elrorio.inet.endpoint;

public interface SimpleRouteVisitor extends Node2 {

    void visit(SimpleRoute route);

}
