package com.elrorio.util;

public class OpenDelimiter implements TemplateState {
    private TemplateState next;
    private final char delimiter;

    public OpenDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }


    public TemplateState process(char c, StringBuffer buffer) {
        if (c == delimiter) {
            return next;

        } else {
            buffer.append(c);
            return this;
        }
    }


    public void setNext(TemplateState next) {
        this.next = next;
    }
}
