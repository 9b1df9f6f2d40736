package com.elrorio.inet.endpoint;

public interface SizedRouteVisitor extends Node2 {

    void visit(SizedRoute route);

}
