package com.elrorio.util;

public class ArgIndexState implements ExpanderState {

    private final char open;
    private final char close;
    private final Object[] args;

    private final StringBuffer buffer;

    private ExpanderState next;

    public ArgIndexState(char open, char close, Object[] args) {
        this.open = open;
        this.close = close;
        this.args = args;
        buffer = new StringBuffer();
    }

    @Override
    public ExpanderState consume(char x, StringBuffer out) {
        if (x == open && buffer.length() == 0) {
            out.append(x);
            return next;
        } else if (x == close) {
            out.append(resolveArgument(buffer.toString()));
            buffer.setLength(0);
            return next;
        } else {
            buffer.append(x);
            return this;
        }
    }

    @Override
    public void setNext(ExpanderState next) {
        this.next = next;
    }

    protected String resolveArgument(String key) {
        return args[Integer.parseInt(key)].toString();
    }

}
