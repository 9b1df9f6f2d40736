package com.elrorio.inet;

import java.util.EventObject;

public class ValueEvent extends EventObject {
    private String value;

    public ValueEvent(Object source, String value) {
        super(source);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
