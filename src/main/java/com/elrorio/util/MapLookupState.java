package com.elrorio.util;

import java.util.Map;

public class MapLookupState implements ExpanderState {

    private final char open;
    private final char close;
    private final Map<String, String> values;

    private final StringBuffer buffer;

    private ExpanderState next;

    public MapLookupState(char open, char close, Map<String, String> values) {
        this.open = open;
        this.close = close;
        this.values = values;
        buffer = new StringBuffer();
    }

    @Override
    public ExpanderState consume(char x, StringBuffer out) {
        if (x == open && buffer.length() == 0) {
            out.append(x);
            return next;
        } else if (x == close) {
            out.append(resolveKey(buffer.toString()));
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

    protected String resolveKey(String key) {
        String val = values.get(key);
        if (val != null) {
            return val;
        }
        return key;
    }
    
}
