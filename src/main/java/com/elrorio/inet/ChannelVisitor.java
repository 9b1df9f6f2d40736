package com.elrorio.inet;

public interface ChannelVisitor extends Tagged {

    void visit(VisitableList message);
}
