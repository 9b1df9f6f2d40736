package com.elrorio.util;

public class IndexedPlaceholder implements PlaceholderHandler {

    private final char open;
    private final char close;
    private final Object[] args;
    private final StringBuffer key;
    private PlaceholderHandler next;

    public IndexedPlaceholder(char open, char close, Object[] args) {
        this.open = open;
        this.close = close;
        this.args = args;
        key = new StringBuffer();
    }

    @Override
    public PlaceholderHandler accept(char c, StringBuffer output) {
        // an opening char right after another one is an escaped literal
        if (c == open && key.length() == 0) {
            output.append(c);
            return next;
        }
        if (c == close) {
            output.append(resolveIndex(key.toString()));
            key.setLength(0);
            return next;
        }
        key.append(c);
        return this;
    }

    @Override
    public void setNext(PlaceholderHandler next) {
        this.next = next;
    }

    protected String resolveIndex(String keyStr) {
        return args[Integer.parseInt(keyStr)].toString();
    }
}
