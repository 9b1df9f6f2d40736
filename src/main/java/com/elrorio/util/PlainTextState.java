package com.elrorio.util;

public class PlainTextState implements ExpanderState {
    
    private final char open;

    private ExpanderState next;

    public PlainTextState(char open) {
        this.open = open;
    }

    @Override
    public ExpanderState consume(char x, StringBuffer out) {
        if (x == open) {
            return next;
        } else {
            out.append(x);
            return this;
        }
    }

    @Override
    public void setNext(ExpanderState next) {
        this.next = next;
    }
    
}
