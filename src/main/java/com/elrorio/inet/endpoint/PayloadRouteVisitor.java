package com.elrorio.inet.endpoint;

public interface PayloadRouteVisitor extends Node2 {

    void visit(PayloadRoute route);

}
