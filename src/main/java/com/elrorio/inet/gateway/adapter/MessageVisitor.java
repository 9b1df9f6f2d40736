package com.elrorio.inet.gateway.adapter;

public interface MessageVisitor {
}
