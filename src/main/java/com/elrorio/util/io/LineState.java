package com.elrorio.util.io;

/**
 * A state of the line reader used by {@link MapCodec}.
 */
public interface LineState {
    LineState feed(char ch, StringBuffer buffer);
    boolean isContinuing();
}
