package com.elrorio.inet;

public interface Visitable2<H extends ListenerMarker> {

    void visit(H handler);
}
