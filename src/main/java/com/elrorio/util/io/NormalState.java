/*
 * Handles unescaped characters: a backslash switches to the codec's escape state, a line feed to
 * its end state, and other characters go into the buffer.
 */
package com.elrorio.util.io;

/**
 * Default line state: collects characters until a line feed.
 */
public class NormalState implements LineState {
    final MapCodec codec;

    public NormalState(MapCodec codec) {
        this.codec = codec;
    }

    public LineState feed(char ch, StringBuffer buffer) {
        switch (ch) {
            case '\\':
                return codec.escapeState;

            case '\n':
                return codec.endState;

            // Dropping carriage returns makes CRLF input read the same as LF.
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
