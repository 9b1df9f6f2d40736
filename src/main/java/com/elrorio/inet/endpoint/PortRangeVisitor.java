package com.elrorio.inet.endpoint;

public interface PortRangeVisitor extends Node2 {

    void visit(PortRangeRoute route);

}
