package com.elrorio.inet.endpoint;

public interface BasicRouteVisitor extends Node2 {

    void visit(BasicRoute route);

}
