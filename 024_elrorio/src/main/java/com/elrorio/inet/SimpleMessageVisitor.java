package com.elrorio.inet;

public interface SimpleMessageVisitor extends ListenerMarker {
    public void visit(SimpleMessage simpleMessage);
}
