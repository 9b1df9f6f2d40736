package com.elrorio.util.io;

/**
 * Default line state: collects characters until a line feed.
 */
public class NormalState implements LineState {
    final MapCodec this$0;

    public NormalState(MapCodec mapcodec) {
        this.this$0 = mapcodec;
    }

    public LineState feed(char ch, StringBuffer buffer) {
        switch (ch) {
            case '\\':
                return this$0.escapeState;

            case '\n':
                return this$0.endState;

            case '\r':
                return this;

            default:
                buffer.append(ch);
                return this;
        }
    }

    public boolean isContinuing() {
        return true;
    }
}
