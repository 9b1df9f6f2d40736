package com.elrorio;

import java.util.Map;

public class ConnectionConfig implements ParserState {

    private final char escape;
    private final char delimiter;
    private final Map<String, String> replacements;
    private final StringBuffer buffer;
    private ParserState next;

    public ConnectionConfig(char escape, char delimiter, Map<String, String> replacements) {
        this.escape = escape;
        this.delimiter = delimiter;
        this.replacements = replacements;
        buffer = new StringBuffer();
    }

    @Override
    public ParserState feed(char ch, StringBuffer sink) {
        if (ch == escape && buffer.length() == 0) {
            sink.append(ch);
            return next;
        }
        else {
            if (ch == delimiter) {
                sink.append(replace(buffer.toString()));
                buffer.setLength(0);
                return next;
            }
            else {
                buffer.append(ch);
                return this;
            }
        }
    }

    @Override
    public void setSuccessor(ParserState state) {
        next = state;
    }

    protected String replace(String literal) {
        String replacement = replacements.get(literal);
        return replacement != null ? replacement : literal;
    }

}
