package com.elrorio.util.io;

/**
 * Line state after a backslash: the next character is taken literally.
 */
public class EscapeState implements LineState {
    final MapCodec this$0;

    public EscapeState(MapCodec mapcodec) {
        this.this$0 = mapcodec;
    }

    public LineState feed(char ch, StringBuffer buffer) {
        buffer.append(ch);
        return this$0.normalState;
    }

    public boolean isContinuing() {
        return true;
    }
}
