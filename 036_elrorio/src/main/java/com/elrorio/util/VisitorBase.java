package com.elrorio.util;

public abstract class VisitorBase implements NodeVisitor {

    public static final VisitorBase DEFAULT = new DefaultVisitor();

    public void visit(Node2 node, VisitContext context) throws VisitException {
        node.accept(this, context);
    }
}
