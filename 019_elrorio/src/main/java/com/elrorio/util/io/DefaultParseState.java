package com.elrorio.util.io;

public class DefaultParseState implements ParseState {

    final LineParser outer;

    public DefaultParseState(LineParser outer) {
        this.outer = outer;
    }

    @Override
    public ParseState transition(char currentChar, StringBuffer charRead) {
        switch (currentChar) {
            case '\\':
                return outer.escapeState;
            case '\n':
                return outer.lineEndState;
            case '\r':
                break;
            default:
                charRead.append(currentChar);
                break;
        }
        return this;
    }

    @Override
    public boolean isFinal() {
        return true;
    }
}
