package com.elrorio.inet;

public class SimpleMessage
    implements Visitable2<McMessageVisitor> {

    public void visit(McMessageVisitor visitor) {
        visitor.visit(this);
    }
}
