package com.elrorio.inet.endpoint;

public interface TunnelRouteVisitor extends Node2 {

    void visit(Flag route);

}
