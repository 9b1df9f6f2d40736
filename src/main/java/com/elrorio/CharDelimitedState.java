package com.elrorio;

public class CharDelimitedState implements Node2 {
    private final char terminator;
    private Node2 next;

    public CharDelimitedState(char terminator) {
        this.terminator = terminator;
    }

    @Override
    public Node2 append(char c, StringBuffer buffer) {
        if (c == terminator) {
            return next;
        } else {
            buffer.append(c);
            return this;
        }
    }

    @Override
    public void link(Node2 next) {
        this.next = next;
    }
}
