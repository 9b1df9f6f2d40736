package com.elrorio.inet;

public interface PartVisitor extends EventMarker {
    void visit(DataMessage2 part);
}
