package com.elrorio.util.io;

/**
 * Line state after a backslash: the next character is taken literally.
 */
public class EscapeState implements LineState {
    final MapCodec codec;

    public EscapeState(MapCodec codec) {
        this.codec = codec;
    }

    public LineState feed(char ch, StringBuffer buffer) {
        buffer.append(ch);
        return codec.normalState;
    }

    public boolean isContinuing() {
        return true;
    }
}
