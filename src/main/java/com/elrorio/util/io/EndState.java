package com.elrorio.util.io;

/**
 * Line state after the end of a line has been reached.
 */
public class EndState implements LineState {
    public LineState feed(char ch, StringBuffer buffer) {
        return this;
    }

    public boolean isContinuing() {
        return false;
    }
}
