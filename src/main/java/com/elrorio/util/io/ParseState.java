package com.elrorio.util.io;

public interface ParseState {
    ParseState transition(char currentChar, StringBuffer charRead);

    boolean isFinal();
}
